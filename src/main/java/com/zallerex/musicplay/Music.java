/*
 * Holds one song's title and raw audio resource id; the player identifies a song by its list
 * index, not by a field here.
 */
package com.zallerex.musicplay;

import android.content.Context;

public class Music {
    Context context;
    String namesong;
    int idsong;
    int intDuration;
    public Music(String namesong,int idsong){
        this.namesong=namesong;
        this.idsong=idsong;
        this.context=context;
    }

    public int getIntDuration() {
        return this.intDuration;
    }
    public int getIdsong(){
        return this.idsong;
    }



 }
