/*
 * Holds the answer's Status and Message, with a LoginFourData whose accessToken is the app's
 * token.
 */
package com.dallavex.ship.entity;

/**
 * BSWxLogin answer.
 */
public class LoginFourRoot {
    private int Status;
    private String Message;
    private LoginFourData Data;

    public int getStatus() {
        return Status;
    }

    public String getMessage() {
        return Message;
    }

    public LoginFourData getData() {
        return Data;
    }

}
