/*
 * Holds two page addresses and returns one of them, chosen at random with equal chance, on each
 * call to getWebUrl.
 */
package com.lorritia.longan.voicechanger;

import java.util.Random;

public class Constant
{
    public static final String[] WEB_URL = new String[] {"http://apps.example/hot-app-index1", "http://apps.example/hot-app-index2"};

    public static final String getWebUrl()
    {
        int randomValue = new Random(System.currentTimeMillis()).nextInt(WEB_URL.length);

        return WEB_URL[randomValue];
    }
}
