/*
 * Callback that accepts each unlockable handed to it for registration.
 */
package com.dralevia.digdeep.data;

@FunctionalInterface
public interface IUnlockableRegistrar {
    void registerUnlockable(IUnlockable unlockable);
}
