package com.hp.impulse.panorama.gsf.exception;

public class GSFJoinSharedFolderException extends Exception {

}
