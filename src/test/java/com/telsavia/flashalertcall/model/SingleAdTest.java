/*
 * Parses a one-entry application array with Gson and checks that toString writes back exactly the
 * same JSON, field order included.
 */
package com.telsavia.flashalertcall.model;

import static org.junit.Assert.assertEquals;

import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SingleAdTest {
    @Test
    public void toStringGivesJson() {
        String json = "{\"application\":[{\"url\":\"a\",\"image\":\"b\"}]}";
        assertEquals(json, new Gson().fromJson(json, SingleAd.class).toString());
    }
}
