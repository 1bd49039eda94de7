/*
 * Enumerates the kinds of creative an ad can carry.
 */
package ru.vellavio.adwired;

enum CreativeType {
	IMAGE,
	JAVASCRIPT,
	HTML,
	ADVANCED
}
