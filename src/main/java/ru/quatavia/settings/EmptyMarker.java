/*
 * Empty package-private class with no members or behavior.
 */
package ru.quatavia.settings;

class EmptyMarker
{
}
