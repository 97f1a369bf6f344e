package com.daldalin.bitterfeld.ipod.itunesdbdata;

import com.daldalin.bitterfeld.ipod.utils.Utils;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * RuleSet Domain model class.
 */
public class RuleSet implements Cloneable {
	private String smartPlaylistRuleSetIdentifier = "SLst";
	private int unknown3;
	private int numberOfRules;
	private int RulesOperator;
	private byte[] padding = new byte[120];
	public final static int STATIC_STUFF = 136;
	private ArrayList<IRule> rules = new ArrayList<IRule>();

	/**
	 * Class Constructor.
	 */
	public RuleSet() {
		// The rule list starts empty, so numberOfRules starts at 0.
		validate();
	}

	/* Method Instance */

	public void addRule(final IRule rule) {
		// numberOfRules is not updated here; call validate() before relying on it.
		this.rules.add(rule);
	}

	/* Getter and Setter */
	public ArrayList<IRule> getRules() {
		return rules;
	}

	public void setRules(final ArrayList<IRule> rules) {
		this.rules = rules;
	}

	public int getNumberOfRules() {
		return numberOfRules;
	}

	public void setNumberOfRules(final int numberOfRules) {
		this.numberOfRules = numberOfRules;
	}

	public byte[] getPadding() {
		return padding;
	}

	public void setPadding(final byte[] padding) {
		byte[] myPadding = new byte[padding.length];
		System.arraycopy(padding, 0, myPadding, 0, padding.length);
		this.padding = myPadding;
	}

	public int getRulesOperator() {
		return RulesOperator;
	}

	public void setRulesOperator(final int rulesOperator) {
		this.RulesOperator = rulesOperator;
	}
	
	public String getSmartPlaylistRuleSetIdentifier() {
		return smartPlaylistRuleSetIdentifier;
	}

	public void setSmartPlaylistRuleSetIdentifier(
			String smartPlaylistRuleSetIdentifier) {
		this.smartPlaylistRuleSetIdentifier = smartPlaylistRuleSetIdentifier;
	}

	public int getUnknown3() {
		return unknown3;
	}

	public void setUnknown3(final int unknown3) {
		this.unknown3 = unknown3;
	}

	/**
	 * Recalculates and sets the internal values
	 */
	public void validate() {
		// The rules are validated first so that each RuleString length matches its text before the
		// count is taken.
		for (IRule thisRule : this.rules) {
			thisRule.validate();
		}
		setNumberOfRules(rules.size());
	}

	/**
	 * Checks if internal values are consistent with actual data.
	 * 
	 * @return true when consistent, otherwise false
	 */
	public boolean isValid() {
		// Only the count is compared; the individual rules are not checked.
		if (getNumberOfRules() != rules.size()) {
			return false;
		} else {
			return true;
		}
	}

	/**
	 * @see java.lang.Object#clone()
	 * @return Value-Clone of instance of RuleSet
	 */
	@Override
	public RuleSet clone() {
		try {
			// The padding array is still shared with the original; only the rule list is rebuilt.
			RuleSet clone = (RuleSet) super.clone();
			// the rules list gets its own copies of each rule
			ArrayList<IRule> rulesClone = new ArrayList<IRule>();
			// Each rule is cloned so that editing a rule in the copy leaves the original set
			// unchanged.
			for (final IRule rule : this.rules) {
				rulesClone.add(rule.clone());
			}
			clone.setRules(rulesClone);
			return clone;
		} catch (CloneNotSupportedException e) {
			System.err.println(Utils.getStackTrace(e));
			return null;
		}
	}

	/**
	 * Prints out all data in an unformated way.
	 * 
	 * @return string with all data
	 */
	@Override
	public String toString() {
		StringBuffer buffi = new StringBuffer();
		
		buffi.append("smartPlaylistRuleSetIdentifier: " + smartPlaylistRuleSetIdentifier + "\n");
		buffi.append("unknown3: " + unknown3 + "\n");
		buffi.append("numberOfRules: " + numberOfRules + "\n");
		buffi.append("RulesOperator: " + RulesOperator + "\n");
		buffi.append("padding: " + Arrays.toString(padding) + "\n");
		buffi.append("rules-size: " + rules.size() + "\n");
		
		return buffi.toString();
	}

}
