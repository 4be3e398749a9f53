/*
 * A plain mutable holder whose two byte arrays start zeroed and are filled in place by callers.
 */
package com.norsalix;

/**
 * Identity that HighscoreClient sends in its login: the game id, then the account and device
 * hashes (16 bytes each, as Utils.hashBytes makes them).
 */
public class ClientInfo {
    public int id;
    public byte[] key = new byte[16];
    public byte[] token = new byte[16];
}
