package com.obroren.common.gui.wizard;

/**
 * One step of a wizard.
 */
public interface WizardStep {

	/** @return the step's name: its formatted road-map text */
	public String getName();

	public void setName(String name);

	/** @return the title shown above the step */
	public String getStepTitle();

	public void setStepTitle(String title);

	/** @return the online help id of the step as it is now */
	public String getHelpId();

	/**
	 * @param isCurrentStep whether the step is the current one
	 * @return the step's entry in the road map, in HTML
	 */
	public String getFormattedStepName(boolean isCurrentStep);

	/** Called each time the step is shown. */
	public void activated();

	/** Runs, off the event thread, when Next is clicked on the step. */
	public void preNextStep() throws ValidationError;

	/** Runs when Back is clicked on the step. */
	public void prePrevStep() throws ValidationError;

	/** Runs when Finish is clicked on the step. */
	public void validateInput() throws ValidationError;

	public void setFinalStep(boolean finalStep);

	/** @return whether Finish may end the wizard on this step */
	public boolean isFinalStep();

	public void setPreviousButtonEnabled(boolean enabled);
}
