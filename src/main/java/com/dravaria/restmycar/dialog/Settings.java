package com.dravaria.restmycar.dialog;

/**
 * A generic interface for settings.
 */
public interface Settings {
}
