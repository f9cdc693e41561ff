/*
 * Mutable, serializable bean of five string fields, with a setter and a getter for each and a
 * toString that prints all five in declaration order.
 */
package com.fennenix.entity;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so the JVM derives one from the class shape, and any field
 * change stops older serialized copies from being read.
 */
public class AddGoodsInfo implements Serializable {
	private String modelNm;
	private String modelZhj;
	private String modelKc;
	private String modelJf;
	private String hint;

	@Override
	public String toString() {
		return "AddGoodsInfo [modelNm=" + modelNm + ", modelZhj=" + modelZhj + ", modelKc=" + modelKc + ", modelJf="
				+ modelJf + ", hint=" + hint + "]";
	}

	public String getModelNm() {
		return modelNm;
	}

	public void setModelNm(String modelNm) {
		this.modelNm = modelNm;
	}
	
	public String getModelZhj() {
		return modelZhj;
	}

	public void setModelZhj(String modelZhj) {
		this.modelZhj = modelZhj;
	}

	public String getModelKc() {
		return modelKc;
	}

	public void setModelKc(String modelKc) {
		this.modelKc = modelKc;
	}

	public String getModelJf() {
		return modelJf;
	}

	public void setModelJf(String modelJf) {
		this.modelJf = modelJf;
	}

	public String getHint() {
		return hint;
	}

	public void setHint(String hint) {
		this.hint = hint;
	}

}
