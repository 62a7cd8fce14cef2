/*
 * Stand-in for the Nokia UI API's Sound, which no registry serves. The phone's speaker is a
 * device, so it makes no sound: play writes one line to standard error instead, and the sound is
 * never left playing.
 */
package com.nokia.mid.sound;

public class Sound
{
    public static final int FORMAT_TONE = 1;
    public static final int SOUND_PLAYING = 0;

    private byte[] data;
    private int gain;

    public Sound(byte[] data, int type)
    {
        this.data = data;
    }

    public void setGain(int gain)
    {
        this.gain = gain;
    }

    public void play(int loop)
    {
        System.err.println("Sound: a tone of " + data.length + " bytes played " + loop + " time(s) at gain " + gain);
    }

    public int getState()
    {
        return 1;
    }
}
