/*
 * Stand-in for the CSJ (Pangle) ad SDK (com.bytedance.sdk.openadsdk): an ad service no registry
 * serves. An ad load or render error; the app reads nothing from it.
 */
package com.bytedance.sdk.openadsdk;

public class CSJAdError {
}
