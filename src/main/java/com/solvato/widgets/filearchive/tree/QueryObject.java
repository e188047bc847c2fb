package com.solvato.widgets.filearchive.tree;

import com.solvato.widgets.filearchive.tree.IntelligentGroupSelectionObject.ComparisonEnum;
import com.solvato.widgets.filearchive.tree.IntelligentGroupSelectionObject.IntelligentGroupQueryEnum;
import com.solvato.widgets.filearchive.tree.IntelligentGroupSelectionObject.OperatorEnum;

import java.io.Serializable;

/**
 * One rule of a smart (intelligent) group: the field it tests, the operator and comparison, and
 * the value or the from/to range it compares with. Stored serialized with the group.
 */
public class QueryObject implements Serializable {

	private static final long serialVersionUID = 1L;

	private IntelligentGroupQueryEnum intelligentGroupQueryEnum;
	private OperatorEnum operatorEnum;
	private ComparisonEnum comparisonEnum;
	private Object value;
	private Object valueFrom;
	private Object valueTo;

	public IntelligentGroupQueryEnum getIntelligentGroupQueryEnum() {
		return intelligentGroupQueryEnum;
	}

	public void setIntelligentGroupQueryEnum(IntelligentGroupQueryEnum intelligentGroupQueryEnum) {
		this.intelligentGroupQueryEnum = intelligentGroupQueryEnum;
	}

	public OperatorEnum getOperatorEnum() {
		return operatorEnum;
	}

	public void setOperatorEnum(OperatorEnum operatorEnum) {
		this.operatorEnum = operatorEnum;
	}

	public ComparisonEnum getComparisonEnum() {
		return comparisonEnum;
	}

	public void setComparisonEnum(ComparisonEnum comparisonEnum) {
		this.comparisonEnum = comparisonEnum;
	}

	public Object getValue() {
		return value;
	}

	public void setValue(Object value) {
		this.value = value;
	}

	public Object getValueFrom() {
		return valueFrom;
	}

	public void setValueFrom(Object valueFrom) {
		this.valueFrom = valueFrom;
	}

	public Object getValueTo() {
		return valueTo;
	}

	public void setValueTo(Object valueTo) {
		this.valueTo = valueTo;
	}
}
