package solvato;

/**
 * UploadAnswer listener is an interface for classes that need to
 * deal with upload requests.
 */
public interface UploadAnswerListener {

    /**
     * Event handler method called when the user answers to an upload request.
     * @param request UploadRequest event.
     * @param answer User answer (RequestAnswer.ACCEPT, RequestAnswer.REJECT or
     * RequestAnswer.DEFER)
     */
    public void onUploadAnswered( UploadRequestEvent request, int answer );

}
