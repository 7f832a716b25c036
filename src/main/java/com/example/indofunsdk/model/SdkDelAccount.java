/*
 * Adds no fields; only the inherited status and message are exposed.
 */
package com.example.indofunsdk.model;

public class SdkDelAccount extends SdkResult {
}
