/*
 * Checks the playlist drop-down model built straight from a list of Playlist objects, without a
 * running application. A list without a master playlist still shows its entries and selects the
 * first one. Two playlists whose name followed by ID reads alike stay two separate entries, in
 * list order.
 */
package com.daldalin.bitterfeld.jakpod.components;

import static org.junit.Assert.assertEquals;

import com.daldalin.bitterfeld.ipod.itunesdbdata.Playlist;

import java.util.ArrayList;

import org.junit.Test;

public class PlaylistDropDownBoxModelTest {

    @Test
    public void showsThePlaylistsWhenThereIsNoMasterPlaylist() {
        Playlist playlist = new Playlist();
        playlist.setPlaylistName("Mix");
        ArrayList<Playlist> playlists = new ArrayList<Playlist>();
        playlists.add(playlist);

        PlaylistDropDownBoxModel model = new PlaylistDropDownBoxModel(playlists);

        assertEquals(1, model.getSize());
        assertEquals("Mix", model.getElementAt(0).toString());
        // The only entry starts out selected.
        assertEquals(model.getElementAt(0), model.getSelectedItem());
    }

    @Test
    public void playlistsWhoseNameAndIDReadAlikeAreBothShown() {
        Playlist rock = new Playlist();
        rock.setPlaylistName("Rock");
        rock.setPlaylistID(12);
        Playlist rock1 = new Playlist();
        rock1.setPlaylistName("Rock1");
        // Rock with ID 12 and Rock1 with ID 2 both read Rock12 when name and ID are joined.
        rock1.setPlaylistID(2);
        ArrayList<Playlist> playlists = new ArrayList<Playlist>();
        playlists.add(rock);
        playlists.add(rock1);

        PlaylistDropDownBoxModel model = new PlaylistDropDownBoxModel(playlists);

        assertEquals(2, model.getSize());
        assertEquals("Rock", model.getElementAt(0).toString());
        assertEquals("Rock1", model.getElementAt(1).toString());
    }
}
