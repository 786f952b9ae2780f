/*
 * Wraps each android.util.Log level in a CallBack and hands it to log, which runs the callback
 * only while CURRENT_MODE is DEBUG. Calling setCurrentMode with PUBLISH silences every later call
 * made through these helpers.
 */
package com.lorritia.common.log;

import android.util.Log;

public class LogUtil
{
    public enum Mode
    {
        DEBUG,
        PUBLISH
    }

    /**
     * Shared by all callers and read on every call; it defaults to DEBUG, so output appears until
     * the mode is changed.
     */
    public static Mode CURRENT_MODE = Mode.DEBUG;

    /**
     * Putting the Log call inside a callback lets the single switch in log decide for all five
     * levels.
     */
    public static void v(final String tag, final String msg)
    {
        log(new CallBack()
        {
            @Override
            public void log()
            {
                Log.v(tag, msg);
            }
        });
    }

    public static void d(final String tag, final String msg)
    {
        log(new CallBack()
        {
            @Override
            public void log()
            {
                Log.d(tag, msg);
            }
        });
    }

    public static void i(final String tag, final String msg)
    {
        log(new CallBack()
        {
            @Override
            public void log()
            {
                Log.i(tag, msg);
            }
        });
    }

    public static void w(final String tag, final String msg)
    {
        log(new CallBack()
        {
            @Override
            public void log()
            {
                Log.w(tag, msg);
            }
        });
    }

    public static void e(final String tag, final String msg)
    {
        log(new CallBack()
        {
            @Override
            public void log()
            {
                Log.e(tag, msg);
            }
        });
    }

    protected static void log(CallBack callback)
    {
        // Only DEBUG invokes the callback; PUBLISH reaches default and the message is dropped.
        switch (CURRENT_MODE)
        {
            case DEBUG:
                callback.log();
            default:
                break;
        }
    }

    protected interface CallBack
    {
        void log();
    }

    public static void setCurrentMode(Mode currentMode)
    {
        CURRENT_MODE = currentMode;
    }
}
