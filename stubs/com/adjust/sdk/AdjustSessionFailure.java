// Stand-in for the Adjust SDK 4.x AdjustSessionFailure, which is not served here: used
// only as a type, so it carries nothing.
package com.adjust.sdk;

public class AdjustSessionFailure {
}
