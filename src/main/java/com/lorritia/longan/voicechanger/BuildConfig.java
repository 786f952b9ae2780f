package com.lorritia.longan.voicechanger;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig
{
    public final static boolean DEBUG = false;
}
