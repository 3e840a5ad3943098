/*
 * Fulfils the factory contract with every method returning null, so a caller holding this factory
 * gets no command for any intent or form search.
 */
package com.rentedex.cmp.speech.domain.cmd.commandfactory;

import com.rentedex.cmp.speech.baiduunit.model.CommunicateResponse;
import com.rentedex.cmp.speech.domain.cmd.command.CommandNode;
import com.rentedex.cmp.speech.domain.cmd.comondnode.CommondNode;
import com.rentedex.cmp.speech.domain.controller.base.BaseController;
import com.rentedex.cmp.speech.domain.model.ReciveFormController;

public class XunfeiFactory extends CommandFactory{
	@Override
	public CommandNode getCommandNode(CommunicateResponse communicateResponse,String appName,BaseController appController) {
		return null;
	}
	
	@Override
	public CommondNode getCommondNode() {
		return null;
	}

	/**
	 * Like the intent-name overload, this ignores all arguments.
	 */
	@Override
	public CommandNode getCommandNode(CommunicateResponse communicateResponse, ReciveFormController formController, BaseController appController) {
		return null;
	}

}
