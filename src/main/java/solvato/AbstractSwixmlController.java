package solvato;

/**
 * Controller of a view rendered into a SwixmlPanel.
 */
public abstract class AbstractSwixmlController extends SwixmlController<SwixmlPanel> {
}
