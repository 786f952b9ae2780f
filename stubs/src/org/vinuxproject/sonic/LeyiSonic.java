package org.vinuxproject.sonic;

import sonic.Sonic;

/**
 * Stand-in for the maker's Sonic build: hands on to Debian's sonic.Sonic (libsonic-java).
 * Its callers read samplesAvailable() in bytes, as they read and write the stream.
 */
public class LeyiSonic extends Sonic
{
    public LeyiSonic(int sampleRate, int numChannels)
    {
        super(sampleRate, numChannels);
    }

    @Override
    public int samplesAvailable()
    {
        return super.samplesAvailable() * 2 * getNumChannels();
    }
}
