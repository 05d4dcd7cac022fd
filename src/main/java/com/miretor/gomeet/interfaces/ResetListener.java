/*
 * Declares one no-argument callback, reset(), for implementers to handle.
 */
package com.miretor.gomeet.interfaces;

public interface ResetListener {

    /**
     * 这是重置的方法
     */
    public void reset();
}
