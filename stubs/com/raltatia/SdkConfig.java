// Stand-in for the data-collection SDK's configuration type, named by SessionState (no members used).
package com.raltatia;

public class SdkConfig {
}
