/*
 * Searches tracks off the JavaFX application thread. Every start or restart creates a Task that
 * posts and logs a "Searching for" message with the query, then returns MixerFacade's searchTracks
 * result as the service's value.
 */
package solvato;

import java.util.List;
import java.util.logging.Logger;

import javafx.concurrent.Service;
import javafx.concurrent.Task;

public final class SearchService extends Service<List<? extends BaseTrack>>
{
   String query;

   public SearchService(String query)
   {
      this.query = query;
   }

   Logger log = Logger.getLogger(getClass().getName());

   @Override
   protected final Task<List<? extends BaseTrack>> createTask()
   {
      return new Task<List<? extends BaseTrack>>()
      {
         @Override
         protected final List<? extends BaseTrack> call() throws Exception
         {
            updateMessage(String.format("Searching for %s", query));
            log.info(String.format("Searching for %s", query));

            List<? extends BaseTrack> songs =
               MixerFacade.getInstance().searchTracks(query);
            return songs;
         }
      };
   }
}
