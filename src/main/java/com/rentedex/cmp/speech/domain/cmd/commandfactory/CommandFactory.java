/*
 * Declares the contract for turning a speech-understanding response into a command object, chosen
 * either by an intent name or by a form controller; subclasses decide which concrete command each
 * input yields.
 */
package com.rentedex.cmp.speech.domain.cmd.commandfactory;

import com.rentedex.cmp.speech.baiduunit.model.CommunicateResponse;
import com.rentedex.cmp.speech.domain.cmd.command.CommandNode;
import com.rentedex.cmp.speech.domain.cmd.comondnode.CommondNode;
import com.rentedex.cmp.speech.domain.controller.base.BaseController;
import com.rentedex.cmp.speech.domain.model.ReciveFormController;

public abstract class CommandFactory {
	
	public abstract CommandNode getCommandNode(CommunicateResponse communicateResponse,String appName,BaseController appController);
	
	public abstract CommondNode getCommondNode();

	/**
	 * Form-driven overload: the command is chosen from the controller's request type rather than
	 * from an intent name.
	 */
	public abstract CommandNode getCommandNode(CommunicateResponse communicateResponse, ReciveFormController formController, BaseController appController);
}
