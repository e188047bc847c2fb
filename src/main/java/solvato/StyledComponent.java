package solvato;

/**
 * Named toggle button that uses the gradient button UI
 */
public final class StyledComponent extends SkinnableToggleButton
{
    /**
     * Styled component's name
     */
    public String name;
    
    /**
     * The name is kept in this class's own field.
     */
    public StyledComponent(String name, String text)
    {
        super(text);
        this.name = name;
    }
    
    public StyledComponent()
    {
        super();
    }
    
    /**
     * Set the UI for the toggle
     */
    @Override
    public final void updateUI()
    {
        super.updateUI();
        // The gradient UI replaces any look-and-feel UI on every update.
        this.setUI(new GradientButtonUI());
    }
}
