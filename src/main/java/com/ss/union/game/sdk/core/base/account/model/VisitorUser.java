/*
 * Pairs a User with a flag. LGAccountDataUtil writes both to the guest file and reads them back
 * into this shape.
 */
package com.ss.union.game.sdk.core.base.account.model;

/**
 * The saved guest: its user, and whether its token may still log in.
 */
public class VisitorUser {
    public User user;
    public boolean tokenValid;

    public VisitorUser(User user, boolean tokenValid) {
        this.user = user;
        this.tokenValid = tokenValid;
    }
}
