/*
 * Shows whether the ppp0 network interface is up, and runs a toggle script, each through a command
 * on a background thread. doAction disables the buttons, shows the progress bar and clears the
 * log. It then runs exec on a worker thread and posts checkStatusComplete or toggleComplete back
 * through _handler. exec and its stream readers append text to the shared _output string, which
 * displayLog copies into the output view.
 */
package com.beltaria.togga;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.io.BufferedWriter;
import java.io.IOException;
import java.io.OutputStreamWriter;

public class ToggaRunner extends Activity {
	TextView _tv = null;
    TextView _ts = null;
    ProgressBar _pb = null;
    ImageView _iv = null;
    Button _btnTog = null;
    Button _btnChk = null;
    /**
     * The log text is reset by clearLog, extended by log and only shown on screen when displayLog
     * runs.
     */
    String _output = "";
    
    boolean _inEmu = false;
    
    private enum UserAction {CheckStatus, Toggle};
    
    /**
     * Created with no Looper argument, so it posts to the thread that builds the activity, which
     * lets worker threads update views.
     */
    private Handler _handler = new Handler();
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.main);
        
        _tv = findViewById(R.id.txtOutput);
        
        _ts = findViewById(R.id.txtStatus);
        _iv = findViewById(R.id.ivStatus);
        _pb = findViewById(R.id.ProgressBar01);
        
        _ts.setText("");
        _pb.setVisibility(View.GONE);
        _iv.setVisibility(View.INVISIBLE);
        
        clearLog();
        
		_iv.setImageResource(R.drawable.disable_48);
		_iv.setVisibility(View.INVISIBLE);
        
        _btnChk = findViewById(R.id.btnRefresh);
        _btnChk.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				doAction(UserAction.CheckStatus);
			}
			});
        
        _btnTog = findViewById(R.id.btnToggle);
        _btnTog.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				doAction(UserAction.Toggle);
			}
			});
        
        // Checks the status once at launch, so the screen never starts without a result.
        doAction(UserAction.CheckStatus);
        
    }
    
    /**
     * Both buttons stay disabled until a completion callback re-enables them, so a second command
     * cannot start while one is running.
     */
    public void doEnabling(boolean buttonClick) {
        _btnTog.setEnabled(false);
        _btnChk.setEnabled(false);
    }
    
    public void doAction(UserAction ua) {
    	doEnabling(true);
        _ts.setTextColor(Color.YELLOW);
		_ts.setText("Wait...");
		_pb.setVisibility(View.VISIBLE);
		_iv.setVisibility(View.GONE);
		clearLog();
        // exec blocks until the process and both readers finish, so the callback posted below sees
        // all of the output.
        new Thread(new Runnable() {
        	public void run() {
        		if (_inEmu) {
        			exec("ls", false);
        		} else if (ua == UserAction.CheckStatus) 
        			exec("/bin/ifconfig ppp0", true);
        		else if (ua == UserAction.Toggle) 
                	exec("/toggle.sh", true);
        		// call the callback function
        		_handler.post(new Runnable() {
        			public void run() {
        				if (ua == UserAction.CheckStatus) checkStatusComplete();
        				else if (ua == UserAction.Toggle) toggleComplete();
        				}	// public void run()
        		});	// new Runnable() (2)
            }	// public void run() (1)
    	}).start();	// new Runnable() (1)
    }
    
    protected void checkStatusComplete() {
    	displayLog();
		
    	_btnChk.setEnabled(true);
		_btnTog.setEnabled(true);
		_pb.setVisibility(View.GONE);
		
		// The status comes from a substring search of the whole log, so any occurrence of "UP",
		// such as the interface flags printed by ifconfig, counts as connected.
		if (_output.indexOf("UP") > -1) {
			_ts.setTextColor(Color.RED);
			_ts.setText("Connected!");
			_iv.setImageResource(R.drawable.icon);
		} else {
			_ts.setTextColor(Color.WHITE);
			_ts.setText("Not Connected");
			_iv.setImageResource(R.drawable.disable_48);
		}
		_iv.setVisibility(View.VISIBLE);
    }
    
    protected void toggleComplete() {
		log("\nPlease wait a few seconds before checking status.");
		displayLog();
		
    	new Thread(new Runnable() {
    		public void run() {
    			// Keeps the buttons disabled for 10000 ms (10 seconds) after a toggle; an
    			// interrupt ends the wait early.
    			try { Thread.sleep(10000); } catch(InterruptedException e) {}
    	        _handler.post(new Runnable() {
    	        	public void run() {
    	        		_btnChk.setEnabled(true);
    	                _btnTog.setEnabled(true);
    	                _pb.setVisibility(View.GONE);
    	                _iv.setVisibility(View.INVISIBLE);
    	        		_ts.setText("");
    	        	}
    	        });
    		}
    	}).start();
    }
    
    protected void clearLog() {
        _output = "";
        // The header already ends in a newline and log adds another, so a blank line follows it.
        log("Togga version 1.00\n");
        _tv.setText(_output);
    }
    
    protected void log(String s) {
    	_output += s + "\n";
    }
    
    protected void displayLog() {
    	_tv.setText(_output);
    }
    
    /* Run a command, either directly or by feeding it to su started
     * through /bin/sh, and log its exit value.
     */
    protected void exec(String someCmd, boolean withSu) {
    	try {
    		String[] cmd;
    		if (withSu) {
    			// With su, the command is not passed as an argument; it is written to the su
    			// shell's standard input below.
    			cmd = new String[]{"/bin/sh","-c","su"};
    		} else {
    			cmd = new String[]{someCmd};
    		}
    		Runtime rt = Runtime.getRuntime();
    		Process proc = rt.exec(cmd);
    		// Both readers start before input is written and before waitFor, so a full output pipe
    		// cannot stall the process.
    		StreamReaderRunnable suErrRunner = new StreamReaderRunnable(proc.getErrorStream(), "ERROR", this);
    		StreamReaderRunnable suOutRunner = new StreamReaderRunnable(proc.getInputStream(), "OUTPUT", this);
    		suErrRunner.start();
    		suOutRunner.start();
    		if (withSu) {
    			try {
    				OutputStreamWriter osw = new OutputStreamWriter(proc.getOutputStream());
    				BufferedWriter bw = new BufferedWriter(osw);
    				// The trailing exit ends the su shell, which lets waitFor return.
    				bw.write(someCmd + "\nexit\n");
    				bw.flush();
    				bw.close();
    		    } catch (IOException ioe)
    		    {
    		        log("INPUT: " + ioe.toString());
    		    }
    		}
    		
    		int exitVal = proc.waitFor();
    		// The readers are joined after waitFor so that their output is logged before the exit
    		// value.
    		suOutRunner.join();
    		suErrRunner.join();
    		log("ExitValue: " + exitVal);
    	} catch (Throwable t) {
    		log(t.toString());
    	}
    }

}
