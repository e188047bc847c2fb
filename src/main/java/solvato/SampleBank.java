package solvato;

import com.thoughtworks.xstream.XStream;

import java.util.ArrayList;

/**
 * A sample bank (sample pack): a named set of {@link SampleSlot}s that the sampler loads at once.
 * Banks are stored as XML by {@link SamplePackRepository}.
 */
public class SampleBank {
    private String name;
    private String description;
    private ArrayList<SampleSlot> samples = new ArrayList<SampleSlot>();

    public SampleBank() {
    }

    public SampleBank(String name) {
        this.name = name;
    }

    /**
     * Registers the "samplebank" element name, so banks written and read with this XStream map to
     * this class. Call it before any toXML or fromXML on that instance.
     */
    public static void setXStreamAlias(XStream xs) {
        xs.alias("samplebank", SampleBank.class);
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * Returns the bank's own list, so changes to it change the bank.
     */
    public ArrayList<SampleSlot> getSamples() {
        return samples;
    }

    public void setSamples(ArrayList<SampleSlot> samples) {
        this.samples = samples;
    }

    @Override
    public String toString() {
        return name;
    }
}
