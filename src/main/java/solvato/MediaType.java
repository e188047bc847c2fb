/*
 * Lists eight media and playlist types, each with a display label and an id from 1 to 8.
 */
package solvato;

public enum MediaType
{
  TYPE_MUSIC("Musik", 1),  TYPE_MOVIES("Filme", 2),  TYPE_TV("Fernsehsendungen", 3),  TYPE_PODCASTS("Podcasts", 4),  TYPE_RADIO("Radio", 5),  TYPE_SMART_PLAYLIST("Smart Playlist", 6),  TYPE_USER_PLAYLIST("User Playlist", 7),  TYPE_PARTYJUKEBOX("Party-Jukebox", 8);
  private MediaType(String label, int id) {}
}
