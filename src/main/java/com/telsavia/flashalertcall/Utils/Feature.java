package com.telsavia.flashalertcall.Utils;

/**
 * What a blink service is started for; the services read it back with Feature.valueOf.
 */
public enum Feature {
    TEST, SMS, SMS_TEST, CALL, NOTIFICATION, NON_STOP
}
