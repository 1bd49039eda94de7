/*
 * Pairs a readiness test, isReady, with an action, perform; implementations decide what each
 * means.
 */
package ru.quatavia.stations;

interface ConditionalAction {
    boolean isReady();

    void perform();
}
