package org.vinuxproject.sonic;

import sonic.Sonic;

/**
 * Stand-in for the maker's Sonic build: hands on to Debian's sonic.Sonic (libsonic-java).
 */
public class LeyiSonic extends Sonic
{
    public LeyiSonic(int sampleRate, int numChannels)
    {
        super(sampleRate, numChannels);
    }
}
