/*
 * Runs shell commands through a child sh or su process and returns the exit code plus captured
 * output. The execCommand overloads and execList all funnel into execCommands. That method writes
 * every command to the shell's stdin, sends exit, reads stdout and stderr while the process runs and
 * then waits for it. isRoot uses the same path under su to test for root.
 */
package app.device;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.List;

public class ShellUtils
{
    public static final String SU = "su";
    public static final String SH = "sh";
    public static final String EXIT = "exit\n";
    public static final String NEWLINE = "\n";


    /**
     * Always requests output, which getSystemProperty relies on to read its value.
     */
    public static CommandResult execCommand(String command, boolean isRoot) {
        String[] commands = {command};
        return execCommands(commands, isRoot, true);
    }


    public static CommandResult execCommand(String command, boolean isRoot, boolean isNeedResultMsg) {
        String[] commands = {command};
        return execCommands(commands, isRoot, isNeedResultMsg);
    }


    public static CommandResult execList(List<String> commands, boolean isRoot, boolean isNeedResultMsg) {
        String[] cmds = null;
        if (commands != null)
            cmds = commands.toArray(new String[commands.size()]);
        return execCommands(cmds, isRoot, isNeedResultMsg);
    }

    /**
     * command 命令集合
     * isRoot 是否需要Root授权, true,获取Root权限，非Root环境无法获取返回结果; false, 普通权限
     * isNeedResultMsg 是否需要执行结果反馈, true,需要结果反馈; false, 不需要反馈
     */
    public static CommandResult execCommands(String[] commands, boolean isRoot, boolean isNeedResultMsg) {
        // Remains -1 when the command list is empty, the shell cannot start or an exception
        // interrupts execution.
        int exitCode = -1;
        if (commands == null || commands.length == 0)
            return new CommandResult(exitCode, null, "空命令");

        Process process = null;
        BufferedReader successResult = null, errorResult = null;
        StringBuilder successMsg = null, errorMsg = null;
        DataOutputStream os = null;
        try {
            process = Runtime.getRuntime().exec(isRoot ? SU : SH);
            os = new DataOutputStream(process.getOutputStream());
            for (String command : commands) {
                // Null entries are skipped rather than sent as blank lines.
                if (command == null) continue;

                os.write(command.getBytes());
                os.writeBytes(NEWLINE);
                os.flush();
            }
            // Without this exit the shell keeps waiting for input and waitFor would block forever.
            os.writeBytes(EXIT);
            os.flush();

            // Output is read while the process runs, stderr on a second thread, so a child with more
            // output than a pipe holds never blocks on it; when it is not requested both messages
            // stay null.
            StringBuilder outText = new StringBuilder(), errorText = new StringBuilder();
            successResult = new BufferedReader(new InputStreamReader(process.getInputStream()));
            errorResult = new BufferedReader(new InputStreamReader(process.getErrorStream()));
            BufferedReader errorLines = errorResult;
            Thread errorReader = new Thread(() -> {
                try {
                    String errorLine;
                    while ((errorLine = errorLines.readLine()) != null) {
                        errorText.append(errorLine);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            });
            errorReader.start();
            String line;
            while ((line = successResult.readLine()) != null) {
                // Each stdout line gets a trailing newline, so a one-line getprop result looks
                // like "value\n".
                outText.append(line).append(NEWLINE);
            }
            errorReader.join();
            exitCode = process.waitFor();
            if (isNeedResultMsg) {
                successMsg = outText;
                errorMsg = errorText;
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {

            // Closes readers and the stdin stream, then destroys the process even if closing
            // fails.
            try {
                if (errorResult != null)
                    errorResult.close();

                if (successResult != null)
                    successResult.close();

                if (os != null)
                    os.close();

            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (process != null)
                    process.destroy();

            }
        }

        return new CommandResult(
            exitCode,
            successMsg == null ? null : successMsg.toString(),
            errorMsg == null ? null : errorMsg.toString());
    }


    /**
     * 是否有root权限，该方法可能会阻塞线程
     *
     */
    public static boolean isRoot() {
        // Uses su and ignores output, so a missing su binary or a denied grant yields a non-zero
        // or -1 code and returns false.
        CommandResult result = execCommand("echo root", true, false);
        return result.exitCode == 0;
    }


    /**
     * Messages are null when output was not requested or reading never started.
     */
    public static class CommandResult {

        /**
         * 错误码
         **/
        public int exitCode;
        /**
         * 成功信息
         **/
        public String successMsg;
        /**
         * 错误信息
         **/
        public String errorMsg;

        public CommandResult(int exitCode) {
            this.exitCode = exitCode;
        }

        public CommandResult(int exitCode, String successMsg, String errorMsg) {
            this.exitCode = exitCode;
            this.successMsg = successMsg;
            this.errorMsg = errorMsg;
        }
    }

}
