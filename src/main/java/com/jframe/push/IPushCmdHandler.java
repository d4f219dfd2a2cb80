package com.jframe.push;

/**
 * 推送命令处理者
 */
public interface IPushCmdHandler {
	/**
	 * @param content the command's content JSON (pushCmd.content)
	 * @return true when this handler took the command
	 */
	boolean handleCmd(PushCmd pushCmd, String content);
}
