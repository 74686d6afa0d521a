package com.obroren.common.gui.wizard;

import javax.swing.JPanel;

/**
 * A wizard step as a panel: the steps of a wizard extend it and override what
 * they need.
 */
public abstract class AbstractWizardStep extends JPanel implements WizardStep {

	protected WizardDlg wizard;

	private String stepTitle;

	private boolean finalStep = false;

	/**
	 * @param wizard the wizard the step belongs to, or null
	 * @param title the step's title
	 */
	public AbstractWizardStep(WizardDlg wizard, String title) {
		this.wizard = wizard;
		this.stepTitle = title;
		setName(title);
	}

	public String getStepTitle() {
		return stepTitle;
	}

	public void setStepTitle(String title) {
		stepTitle = title;
	}

	public String getHelpId() {
		return getClass().getSimpleName();
	}

	public String getFormattedStepName(boolean isCurrentStep) {
		return isCurrentStep ? "<b>" + stepTitle + "</b><br>" : stepTitle + "<br>";
	}

	public void activated() {
	}

	public void preNextStep() throws ValidationError {
	}

	public void prePrevStep() throws ValidationError {
	}

	public void validateInput() throws ValidationError {
	}

	public void setFinalStep(boolean finalStep) {
		this.finalStep = finalStep;
	}

	public boolean isFinalStep() {
		return finalStep;
	}

	/**
	 * Enables or disables Back while this step is the current one.
	 */
	public void setPreviousButtonEnabled(boolean enabled) {
		if (wizard != null && wizard.getCurrentStep() == this) {
			wizard.m_btnPrev.setEnabled(enabled);
		}
	}
}
