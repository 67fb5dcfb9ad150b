/*
 * Gives every subclass a string form that is its JSON, built by a new Gson instance on each call.
 */
package com.telsavia.flashalertcall.model;

import com.google.gson.Gson;

public class Base {

    @Override
    public String toString() {
        Gson gson = new Gson();
        return gson.toJson(this);
    }
}
