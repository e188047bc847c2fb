/*
 * Fade end listener that only clears the AUTO_DJ just-started flag in the preferences when the
 * animation ends.
 */
package solvato;

final class AutoDjCallback extends AnimationStepListener
{
   private AutoDj autoDj;

   AutoDjCallback(final AutoDj autoDj)
   {
      this.autoDj = autoDj;
   }

   @Override
   public final void end()
   {
      this.autoDj.preferences.setAUTO_DJ_JustStart(false);
   }
}
