/*
 * This is the base of every action listener. onError is the failure path that all of them share,
 * and each sub-interface adds only its success callbacks.
 */
package com.hp.impulselib.actions.listeners;

import com.hp.impulselib.exception.SprocketException;

/**
 * Receives the failure of an action; each action listener adds its own result callbacks.
 */
public interface BaseActionListener {

    void onError(SprocketException exception);
}
