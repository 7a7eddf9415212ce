/*
 * Callback that hands an implementer a list of channels and a chosen position in it.
 */
package com.fennorex.syech.interfaces;

import com.fennorex.syech.models.Channel;

import java.util.ArrayList;

public interface TrackComunicator {
    void LoadRssItem(ArrayList<Channel> channels, int index);
}
