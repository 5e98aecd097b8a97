package com.weldavik.audio;

/**
 * One row of the speed or sleep-timer panel. For speeds, speed is the playback rate; for the timer
 * it holds seconds, with 0 for "off" and -1 for "stop after this track".
 */
public class SpeedOption {
    public float speed;
    public String label;

    public SpeedOption(float speed, String label) {
        this.speed = speed;
        this.label = label;
    }
}
