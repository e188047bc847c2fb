/*
 * Asks the user for a file and saves the owner's sample bank into it. doInBackground shows a save
 * dialog, and done, on the Swing event thread, writes the bank there and records the chosen file.
 */
package solvato;

import java.io.File;

import javax.swing.SwingWorker;

final class DefaultBankLoadWorker
    extends SwingWorker
{
    private File bankFile;
    private SamplePlayerWidgetPanel owner;

    DefaultBankLoadWorker(SamplePlayerWidgetPanel owner)
    {
        this.owner = owner;
    }

    @Override
    final protected Object doInBackground()
        throws Exception
    {
        File startDir;

        // Starts the dialog at the current bank file if one is set, else at the default sample
        // directory.
        if ((startDir = owner.bankFile) == null)
            startDir = new File(owner.preferences.getSamplePlayerDefaultSampleDir());
        bankFile = UsbFileDialog.getInstance(startDir).chooseSaveFile(SamplePlayerWidgetPanel.noParentFrame(owner));
        return true;
    }

    @Override
    protected final void done()
    {
        if ((bankFile != null) && SamplePackRepository.getInstance().savePack(owner.sampleBank,
                                                                              bankFile))
        {
            owner.preferences.setSamplePlayerLastSampleBank(bankFile, owner.playerId);
            owner.bankFile = bankFile;
        }
    }
}
