/*
 * Its one method receives the matched command and its result, and returns the activity's next step
 * as a COMMAND_SPEECH_RESULT.
 */
package com.talvotro.voiceDetection;

import com.talvotro.activity.AbstractVoiceRecognitionCustomActivity;

/**
 * Action run when a recognised voice command matches; the result tells the activity what to do next.
 */
public interface IComandoVocaleCallback {

	public AbstractVoiceRecognitionCustomActivity.COMMAND_SPEECH_RESULT execute(VocalCommand comandoVocale, VocalCommandResult result);
}
