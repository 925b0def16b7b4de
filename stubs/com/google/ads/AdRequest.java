// Stand-in for the ad service's request (see README): it carries nothing.
package com.google.ads;

public class AdRequest {
}
