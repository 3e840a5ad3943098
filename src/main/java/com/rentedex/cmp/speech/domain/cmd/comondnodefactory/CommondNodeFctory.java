/*
 * Turns a scene step into the CommondNode that runs it, chosen by the step's type string. Several
 * types share one node class, and two cases build anonymous nodes inline: the person steps once a
 * user is already selected, and the schedule step. The params map is handed to each node
 * unchanged, so what a node puts into it, such as schedule_DATA, lands in the caller's map.
 */
package com.rentedex.cmp.speech.domain.cmd.comondnodefactory;

import com.rentedex.cmp.speech.domain.cmd.comondnode.CommondNode;
import com.rentedex.cmp.speech.domain.cmd.comondnode.FindMemberCommondNode;
import com.rentedex.cmp.speech.domain.cmd.comondnode.ImMemberCommondNode;
import com.rentedex.cmp.speech.domain.cmd.comondnode.MemberCommondNode;
import com.rentedex.cmp.speech.domain.cmd.comondnode.MultQueryCommondNode;
import com.rentedex.cmp.speech.domain.cmd.comondnode.OptionCommondNode;
import com.rentedex.cmp.speech.domain.cmd.comondnode.PhoneMemberCommondNode;
import com.rentedex.cmp.speech.domain.cmd.comondnode.ScheduleViewCommondNode;
import com.rentedex.cmp.speech.domain.cmd.comondnode.SearchCommondNode;
import com.rentedex.cmp.speech.domain.cmd.comondnode.SearchViewCommondNode;
import com.rentedex.cmp.speech.domain.cmd.comondnode.TodoViewCommonNode;
import com.rentedex.cmp.speech.domain.model.ReciveFormController;
import com.rentedex.cmp.speech.domain.model.Synergy;
import com.rentedex.cmp.speech.domain.myinterface.ContorllerInterface;

import java.util.Map;

/**
 * Builds the step node for a scene step's type; null ends the scene (no such step).
 */
public class CommondNodeFctory {

    public static CommondNode createCmd(Synergy scene, Synergy.StepsBean step, Map<String, Object> params, ContorllerInterface contorllerInterface) {
        // A null step, which is what getNextStep gives after the last step, makes no node.
        if (step == null) {
            return null;
        }
        // The step's type must not be null, since a switch on a null string throws
        // NullPointerException.
        switch (step.getType()) {
            case "member":
                return new MemberCommondNode(scene, step, params, contorllerInterface);
            case "phonemember":
                return new PhoneMemberCommondNode(scene, step, params, contorllerInterface);
            case "callphone":
            case "sendto":
            case "finduser":
                // Once the person is found, the next step hands them to the controller (intype
                // callphone, sendto or finduser), which dials them, opens a message to them, or
                // shows them or, after LOOKUPFLOW, searches their collaborations.
                if (params.get("SELECTUSER") != null) {
                    // This node puts the selected user from params on its prompt when the step
                    // starts, and it finishes on the first answer it gets.
                    return new CommondNode(scene, step, params) {
                        @Override
                        protected ReciveFormController hello() {
                            ReciveFormController reply = super.hello();
                            reply.setData(params.get("SELECTUSER"));
                            return reply;
                        }

                        @Override
                        protected ReciveFormController excute(ReciveFormController recive) {
                            // Returning null marks the step as done, whatever the answer was.
                            return null;
                        }
                    };
                }
                // Without a selected user the step gets a FindMemberCommondNode, which is the only
                // node of these three cases that receives the controller interface.
                return new FindMemberCommondNode(scene, step, params, contorllerInterface);
            case "immember":
                return new ImMemberCommondNode(scene, step, params, contorllerInterface);
            case "option":
                return new OptionCommondNode(scene, step, params);
            case "multquery":
                return new MultQueryCommondNode(scene, step, params);
            case "searchdoc":
            case "searchbul":
            case "searchcol":
                return new SearchCommondNode(scene, step, params);
            case "docview":
            case "bulview":
            case "colview":
                return new SearchViewCommondNode(scene, step, params);
            case "schedule":
                // Asks the controller for the day's data (intype "schedule"); its answer is kept
                // as "schedule_DATA", which the "$schedule" word of the next step reads.
                return new CommondNode(scene, step, params) {
                    @Override
                    protected ReciveFormController excute(ReciveFormController recive) {
                        // Any reply ends the step; if the reply's data is null, a null value is
                        // stored under the key.
                        params.put(curStep.getType() + "_DATA", recive.getData());
                        return null;
                    }
                };
            case "scheduleview":
                return new ScheduleViewCommondNode(scene, step, params);
            case "todoview":
                return new TodoViewCommonNode(scene, step, params);
            // Types not listed here, misspelled ones included, give null just as a missing step
            // does.
            default:
                return null;
        }
    }
}
