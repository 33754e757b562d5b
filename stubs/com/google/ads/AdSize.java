package com.google.ads;

/**
 * Stand-in for the ad SDK's banner size (the ad service is not here). Only the size the project
 * names is given.
 */
public class AdSize
{
    public static final AdSize SMART_BANNER = new AdSize();
}
