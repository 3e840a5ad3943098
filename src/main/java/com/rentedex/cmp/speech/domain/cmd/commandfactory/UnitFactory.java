/*
 * Maps intent names from a speech-understanding response to concrete command objects. Open-app
 * intents are resolved through two lookup tables built in the constructor: intent name to numeric
 * app id, then app id to app key. FAQ intents are checked against
 * SpeechAuthManager.speechIntentMap. They fall back to the best-scoring listed candidate or to a
 * retry prompt. Other known intents go through a switch, and a second entry point picks a search
 * command from a form controller's intype string.
 */
package com.rentedex.cmp.speech.domain.cmd.commandfactory;

import com.rentedex.cmp.speech.baiduunit.model.CommunicateResponse;
import com.rentedex.cmp.speech.data.manager.SpeechAuthManager;
import com.rentedex.cmp.speech.domain.cmd.command.CommandNode;
import com.rentedex.cmp.speech.domain.cmd.command.FAQqaCommand;
import com.rentedex.cmp.speech.domain.cmd.command.GetFormStatisticCommand;
import com.rentedex.cmp.speech.domain.cmd.command.GetMyBulCommand;
import com.rentedex.cmp.speech.domain.cmd.command.GetMyDocCommand;
import com.rentedex.cmp.speech.domain.cmd.command.GetMyDoneColCommand;
import com.rentedex.cmp.speech.domain.cmd.command.GetNewsCommand;
import com.rentedex.cmp.speech.domain.cmd.command.GetSmartMsgCommand;
import com.rentedex.cmp.speech.domain.cmd.command.HelpCommand;
import com.rentedex.cmp.speech.domain.cmd.command.LookUpCommand;
import com.rentedex.cmp.speech.domain.cmd.command.NoteCommand;
import com.rentedex.cmp.speech.domain.cmd.command.OpenAppCommand;
import com.rentedex.cmp.speech.domain.cmd.command.SearchExpenseCommand;
import com.rentedex.cmp.speech.domain.cmd.comondnode.CommondNode;
import com.rentedex.cmp.speech.domain.controller.base.BaseController;
import com.rentedex.cmp.speech.domain.model.ReciveFormController;

import java.util.HashMap;
import java.util.Map;

public class UnitFactory extends CommandFactory{
	
	/**
	 * Intent name to app id; every id here also has an entry in openAppKeymap, so the chained
	 * lookup in getCommandNode always finds a key.
	 */
	private Map<String,String> openAppIDmap = new HashMap<String,String>();
	/**
	 * App id to app key; keys are not unique, as ids 48 and 70 both map to formqueryreport.
	 */
	private Map<String,String> openAppKeymap = new HashMap<String,String>();
	
	/**
	 * Package-private, so instances are created from within this package; both tables are filled
	 * once here and not changed elsewhere in this class.
	 */
	UnitFactory(){
		openAppIDmap.put("OPENSURVEY", "10");
		openAppIDmap.put("OPENTASK", "30");
		openAppIDmap.put("OPENSTATISTICS", "48");
		openAppIDmap.put("OPENARRANGE", "11");
		openAppIDmap.put("OPENDOCUMENT", "4");
		openAppIDmap.put("OPENSIGN", "36");
		openAppIDmap.put("OPENNEWS", "8");
		openAppIDmap.put("OPENMEET", "6");
		openAppIDmap.put("OPENDOC", "3");
		openAppIDmap.put("OPENBUL", "7");
		openAppIDmap.put("OPENFLOW", "1");
		openAppIDmap.put("OPENDISCUSS", "9");
		openAppIDmap.put("OPENSHOW", "40");
		openAppIDmap.put("OPENSALARY", "17");
		openAppIDmap.put("OPENSTORE", "60");
		openAppIDmap.put("OPENPERFORMANCE", "42");
		openAppIDmap.put("OPENREPORT", "70");
		openAppIDmap.put("OPENMINE", "56");
		openAppIDmap.put("OPENADDBOOK", "62");
		openAppIDmap.put("OPENTODOLIST", "58");

		openAppKeymap.put("10", "inquiry");
		openAppKeymap.put("30", "taskmanage");
		openAppKeymap.put("48", "formqueryreport");
		openAppKeymap.put("11", "calendar");
		openAppKeymap.put("4", "edoc");
		openAppKeymap.put("36", "attendance");
		openAppKeymap.put("8", "news");
		openAppKeymap.put("6", "meeting");
		openAppKeymap.put("3", "doc");
		openAppKeymap.put("7", "bulletin");
		openAppKeymap.put("1", "collaboration");
		openAppKeymap.put("9", "bbs");
		openAppKeymap.put("40", "show");
		openAppKeymap.put("17", "hr");
		openAppKeymap.put("60", "mycollection");
		openAppKeymap.put("42", "footprint");
		openAppKeymap.put("70", "formqueryreport");
		openAppKeymap.put("56", "navbarmy");
		openAppKeymap.put("62", "addressbook");
		openAppKeymap.put("58", "navbartodo");
	}
	
	public CommandNode getCommandNode(CommunicateResponse communicateResponse,String appName,BaseController appController) {
		// Checked first, so open-app intents never reach the FAQ or switch branches; appName must
		// be non-null because the later startsWith call dereferences it.
		if (openAppIDmap.containsKey(appName)) {
			String openAppID = openAppIDmap.get(appName);
			// Example: OPENSTATISTICS gives id 48, which gives key formqueryreport, and both are
			// handed to OpenAppCommand.
			String appKey = openAppKeymap.get(openAppID);
			return new OpenAppCommand(communicateResponse, appController, openAppID,appKey);
		}
		if (appName.startsWith("FAQ_KB")) {
			// An FAQ intent that is itself listed in speechIntentMap is answered directly from the
			// response.
			if(SpeechAuthManager.speechIntentMap.containsKey(appName)){
				return new FAQqaCommand(communicateResponse, appController);
			}else{
				// Otherwise scan every candidate for the highest-confidence one whose intent is
				// listed. The comparison is strict and starts from zero, so ties keep the earlier
				// candidate and zero-confidence candidates never win. Example: candidates (0.4,
				// listed), (0.7, not listed), (0.6, listed) select the 0.6 one and its normalized
				// word.
				String normalizedWord = null;
				double tempConf = 0.0;
				for(int index = 0; index < communicateResponse.quRes.candidates.size(); index++){
					CommunicateResponse.candidate candidate = communicateResponse.quRes.candidates.get(index);
					if(SpeechAuthManager.speechIntentMap.containsKey(candidate.intent)){
						if(candidate.confidence > tempConf){
							tempConf = candidate.confidence;
							normalizedWord = candidate.slot.normalized_word;
						}
					}
				}
				// A value above zero means some listed candidate was found, and its slot's
				// normalized word is passed on.
				if(tempConf > 0){
					return new FAQqaCommand(communicateResponse, appController, normalizedWord);
				}else{
					// No usable candidate: replace the first action's spoken text with a prompt
					// asking the user to repeat, then return a plain note; actionList must hold at
					// least one entry.
					communicateResponse.actionList.get(0).say = "对不起，我可能没有明白你的意思，请重新说一下!";
					return new NoteCommand(communicateResponse, appController);
				}	
			}
			
		} else {
			CommandNode commandNode = null;
			
			// Greeting, FAQ-answer, introduce and OPEN intents only relay the response as a note;
			// names with no case leave commandNode null, and that null is returned.
			switch(appName){
				case "FAQ_ANSWER":
					commandNode = new NoteCommand(communicateResponse, appController);
					break;
				case "BUILT_FAQ_BYE":
					commandNode = new NoteCommand(communicateResponse, appController);
					break;
				case "BUILT_FAQ_CURSE":
					commandNode = new NoteCommand(communicateResponse, appController);
					break;
				case "BUILT_FAQ_HELLO":
					commandNode = new NoteCommand(communicateResponse, appController);
					break;
				case "BUILT_FAQ_PRAISE":
					commandNode = new NoteCommand(communicateResponse, appController);
					break;
				case "BUILT_FAQ_THANKS":
					commandNode = new NoteCommand(communicateResponse, appController);
					break;
				case "INTRODUCE":
					commandNode = new NoteCommand(communicateResponse, appController);
					break;
				case "HELP":
					commandNode = new HelpCommand(communicateResponse, appController);
					break;
				case "LOOKUP":
					commandNode = new LookUpCommand(communicateResponse, appController);
					break;
				case "OPEN":
					commandNode = new NoteCommand(communicateResponse, appController);
					break;
				case "LOOKUPSMARTMSG":
					commandNode = new GetSmartMsgCommand(communicateResponse, appController);
					break;
				case "LOOKUPEXPENSE":
					commandNode = new SearchExpenseCommand(communicateResponse, appController);
					break;
			}
			
			return commandNode;
		}
	}

	/**
	 * Picks a search command by exact, case-sensitive match on the controller's intype. Only the
	 * first branch requires a non-null response; the others pass communicateResponse through as
	 * given. An unmatched intype returns null, and formController and its intype must be non-null.
	 */
	@Override
	public CommandNode getCommandNode(CommunicateResponse communicateResponse, ReciveFormController formController, BaseController appController) {

		if(formController.getIntype().equals("search_col_by_title") && communicateResponse != null){
			return new GetMyDoneColCommand(communicateResponse,formController,appController);
		}else if(formController.getIntype().equals("searchbul")) {
			return new GetMyBulCommand(communicateResponse,formController,appController);
		}else if(formController.getIntype().equals("searchdoc")){
			return new GetMyDocCommand(communicateResponse,formController,appController);
		}else if(formController.getIntype().equals("SEARCHSTA")){
			return new GetFormStatisticCommand(communicateResponse,formController,appController);
		}else if(formController.getIntype().equals("SEARCHNEWS")){
			return new GetNewsCommand(communicateResponse,formController,appController);
		}
		return null;
	}

	@Override
	public CommondNode getCommondNode() {
		return null;
	}

}
