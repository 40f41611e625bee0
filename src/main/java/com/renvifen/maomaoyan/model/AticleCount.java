package com.renvifen.maomaoyan.model;

import java.io.Serializable;

/**
 * Declares no serialVersionUID, so the JVM derives one from the class shape. Any field change then
 * breaks reading older serialized copies.
 */
public class AticleCount implements Serializable {

	/**
	 * The per-state counts are stored as given. Nothing here checks that they add up to total_num.
	 */
	private Integer total_num = 0; // 总稿件数
	private Integer prepub_num = 0; // 已发稿
	private Integer prepass_num = 0; // 待审核
	private Integer passing_num = 0; // 审核中
	private Integer passed_num = 0; // 审核通过
	private Integer unpass_num = 0; // 审核不通过
	private Integer used_num = 0; // 已采用
	/**
	 * Unlike the counters above, this one starts as null; the getter reports 0 for that.
	 */
	private Integer workflow_num;// 工作流使用文章数量

	/**
	 * @return the total_num
	 */
	public Integer getTotal_num() {
		return total_num;
	}

	/**
	 * @param total_num
	 *            the total_num to set
	 */
	public void setTotal_num(Integer total_num) {
		this.total_num = total_num;
	}

	/**
	 * @return the prepub_num
	 */
	public Integer getPrepub_num() {
		return prepub_num;
	}

	/**
	 * @param prepub_num
	 *            the prepub_num to set
	 */
	public void setPrepub_num(Integer prepub_num) {
		this.prepub_num = prepub_num;
	}

	/**
	 * @return the prepass_num
	 */
	public Integer getPrepass_num() {
		return prepass_num;
	}

	/**
	 * @param prepass_num
	 *            the prepass_num to set
	 */
	public void setPrepass_num(Integer prepass_num) {
		this.prepass_num = prepass_num;
	}

	/**
	 * @return the passing_num
	 */
	public Integer getPassing_num() {
		return passing_num;
	}

	/**
	 * @param passing_num
	 *            the passing_num to set
	 */
	public void setPassing_num(Integer passing_num) {
		this.passing_num = passing_num;
	}

	/**
	 * @return the passed_num
	 */
	public Integer getPassed_num() {
		return passed_num;
	}

	/**
	 * @param passed_num
	 *            the passed_num to set
	 */
	public void setPassed_num(Integer passed_num) {
		this.passed_num = passed_num;
	}

	/**
	 * @return the unpass_num
	 */
	public Integer getUnpass_num() {
		return unpass_num;
	}

	/**
	 * @param unpass_num
	 *            the unpass_num to set
	 */
	public void setUnpass_num(Integer unpass_num) {
		this.unpass_num = unpass_num;
	}

	/**
	 * @return the used_num
	 */
	public Integer getUsed_num() {
		return used_num;
	}

	/**
	 * @param used_num
	 *            the used_num to set
	 */
	public void setUsed_num(Integer used_num) {
		this.used_num = used_num;
	}

	/**
	 * Never returns null. The other getters can, since their setters accept null.
	 */
	public Integer getWorkflow_num() {
		return workflow_num == null ? 0 : workflow_num;
	}

	public void setWorkflow_num(Integer workflow_num) {
		this.workflow_num = workflow_num;
	}

	@Override
	public String toString() {
		return "AticleCount [total_num=" + total_num + ", prepub_num=" + prepub_num + ", prepass_num=" + prepass_num + ", passing_num=" + passing_num + ", passed_num=" + passed_num + ", unpass_num=" + unpass_num + ", used_num=" + used_num + ", workflow_num=" + workflow_num + "]";
	}

}
