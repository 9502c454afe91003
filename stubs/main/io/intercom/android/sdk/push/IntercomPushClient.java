/*
 * Stand-in for the Intercom SDK's push client (the SDK's dependencies can't be had from the
 * registry here): the app only creates it.
 */
package io.intercom.android.sdk.push;

/**
 * Empty body: none of the SDK client's push methods exist.
 */
public class IntercomPushClient {
}
