/*
 * Models a smart-playlist rules record of type 51 that owns an ordered list of rule sets, each
 * holding IRule objects. Its total length is derived: validate walks every rule set, validates it,
 * adds a fixed 136 bytes per set plus each rule's getRuleLength, then adds the 24-byte static
 * part. isValid repeats the same sum and compares it with the stored totalLength, so validate must
 * run after rule sets or rules change. clone gives the copy its own list of cloned rule sets.
 */
package com.daldalin.bitterfeld.ipod.itunesdbdata;

import com.daldalin.bitterfeld.ipod.utils.Utils;

import java.util.ArrayList;

/**
 * Smart playlist rules MHOD. Holds a list of rule sets, each of which
 * contains its rules.
 */
public class DetailSPR implements IDetails, Cloneable {
    private static final String HEADERIDENTIFIER = "mhod";
    private int                 headerLength     = 24;
    private int                 totalLength;
    private int                 type             = 51; // Rule
    private int                 unknown1;
    private int                 unknown2;
    /**
     * Fixed part counted once in totalLength, equal to the default headerLength; with no rule sets
     * the total is just this 24.
     */
    private final static int    STATIC_STUFF     = 24;

    /**
     * Insertion order is kept; getRuleSets hands out this live list, so edits through it change
     * the record without touching totalLength.
     */
    private ArrayList<RuleSet>  ruleSets         = new ArrayList<RuleSet>();

    public DetailSPR() {
        // With the list still empty, this sets totalLength to 24.
        validate();
    }

    public void addRuleSet(RuleSet ruleSet) {
        // Appends without recomputing totalLength; call validate afterwards so isValid holds.
        ruleSets.add(ruleSet);
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.daldalin.bitterfeld.ipod.itunesdbdata.IDetails#getHeaderIdentifier
     * ()
     */
    @Override
    public String getHeaderIdentifier() {
        return this.HEADERIDENTIFIER;
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.daldalin.bitterfeld.ipod.itunesdbdata.IDetails#getHeaderLength(
     * )
     */
    @Override
    public int getHeaderLength() {
        return headerLength;
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.daldalin.bitterfeld.ipod.itunesdbdata.IDetails#setHeaderLength
     * (int)
     */
    @Override
    public void setHeaderLength(int headerLength) {
        this.headerLength = headerLength;
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.daldalin.bitterfeld.ipod.itunesdbdata.IDetails#getTotalLength()
     */
    @Override
    public int getTotalLength() {
        return totalLength;
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.daldalin.bitterfeld.ipod.itunesdbdata.IDetails#setTotalLength
     * (int)
     */
    @Override
    public void setTotalLength(int totalLength) {
        this.totalLength = totalLength;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.daldalin.bitterfeld.ipod.itunesdbdata.IDetails#getType()
     */
    @Override
    public int getType() {
        return type;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.daldalin.bitterfeld.ipod.itunesdbdata.IDetails#setType(int
     * )
     */
    @Override
    public void setType(int type) {
        this.type = type;
    }

    /**
     * Getter
     * 
     * @return the unknown1
     */
    public int getUnknown1() {
        return unknown1;
    }

    /**
     * Setter
     * 
     * @param unknown1
     *        the unknown1 to set
     */
    public void setUnknown1(int unknown1) {
        this.unknown1 = unknown1;
    }

    /**
     * Getter
     * 
     * @return the unknown2
     */
    public int getUnknown2() {
        return unknown2;
    }

    /**
     * Setter
     * 
     * @param unknown2
     *        the unknown2 to set
     */
    public void setUnknown2(int unknown2) {
        this.unknown2 = unknown2;
    }

    /**
     * @return the rules
     */
    public ArrayList<RuleSet> getRuleSets() {
        return ruleSets;
    }

    /**
     * @param rules
     *        the rules to set
     */
    public void setRuleSets(ArrayList<RuleSet> rules) {
        // Stores the given list itself, not a copy; clone uses this to install its fresh list. A
        // null list makes validate and isValid throw NullPointerException in their loops.
        this.ruleSets = rules;
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.daldalin.bitterfeld.ipod.itunesdbdata.IDetails#validate()
     */
    @Override
    public void validate() {
        int total = 0;
        for (final RuleSet ruleSet : getRuleSets()) {
            ruleSet.validate();
            // Each set adds 136 bytes whether or not it has rules. Example: one set with rules of
            // 20 and 30 bytes gives 136 + 50 = 186, so totalLength becomes 186 + 24 = 210.
            total += 136;
            // An empty set skips the inner loop and still counts its 136 bytes.
            if (ruleSet.getRules().size() > 0) {
                for (final IRule rule : ruleSet.getRules()) {
                    total += rule.getRuleLength();
                }
            }
        }
        totalLength = total + STATIC_STUFF;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.daldalin.bitterfeld.ipod.itunesdbdata.IDetails#isValid()
     */
    @Override
    public boolean isValid() {
        int total = 0;
        for (final RuleSet ruleSet : getRuleSets()) {
            // This check also calls validate on every rule set, so it changes rule sets while
            // testing.
            ruleSet.validate();
            total += 136;
            if (ruleSet.getRules().size() > 0) {
                for (final IRule rule : ruleSet.getRules()) {
                    total += rule.getRuleLength();
                }
            }
        }
        // False when the stored length differs from the recomputed sum, for example after
        // setTotalLength with another value or after adding a rule set without calling validate.
        if (totalLength != total + STATIC_STUFF) {
            return false;
        }
        return true;
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.lang.Object#clone()
     */
    @Override
    public DetailSPR clone() {
        DetailSPR copy;
        try {
            // Object.clone copies fields shallowly, so at this point the copy still shares the
            // ruleSets list; the next steps replace it.
            copy = (DetailSPR) super.clone();
            final ArrayList<RuleSet> ruleSets2 = new ArrayList<RuleSet>();
            for (final RuleSet ruleSet : this.getRuleSets()) {
                // How deep each rule set and its rules are copied depends on RuleSet.clone.
                ruleSets2.add(ruleSet.clone());
            }
            copy.setRuleSets(ruleSets2);
            return copy;
        }
        catch (final CloneNotSupportedException e) {
            System.err.println(Utils.getStackTrace(e));
        }
        // Reached only if super.clone throws; the class implements Cloneable, so Object.clone does
        // not throw here.
        return null;
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.lang.Object#toString()
     */
    @Override
    public String toString() {
        final StringBuffer ret = new StringBuffer();
        ret.append("HEADERIDENTIFIER: " + HEADERIDENTIFIER + "\n");
        ret.append("headerLength: " + headerLength + "\n");
        ret.append("totalLength: " + totalLength + "\n");
        ret.append("type: " + type + "\n");
        ret.append("unknown1: " + unknown1 + "\n");
        ret.append("unknown2: " + unknown2 + "\n");
        // Only the header fields are printed; rule sets and their rules are left out.
        return ret.toString();
    }
}
