package com.google.android.ump;

/**
 * Stand-in for the consent SDK's form error (the real SDK is not served here). The stand-in
 * consent update never fails, so none is ever made; the type is what the listener receives.
 */
public class FormError {
}
