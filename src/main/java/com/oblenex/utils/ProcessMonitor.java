/*
 * Scans /proc to build a list of running processes with each one's CPU share, memory figures,
 * owner, label and icon, sorted by falling CPU use. collectProcesses reads the aggregate CPU line,
 * then each numeric /proc directory's stat, cmdline and status files. It keeps the previous scan's
 * stats, pids and results as the baseline for CPU deltas and for reusing names and icons. Name and
 * status caches persist across scans, and the kill receiver prunes them under the same monitor
 * lock that collectProcesses holds. getCpuStats separately samples each core and measures it
 * against its own previous call.
 */
package com.oblenex.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;

import com.oblenex.taskmanager.R;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileFilter;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.regex.Pattern;

public final class ProcessMonitor {
   Process process = null;
   /**
    * Per-core samples from the last successful getCpuStats call; the next call computes each
    * core's usage against them.
    */
   public ArrayList<CpuStat> cpuStats = null;
   public ArrayList<CpuStat> cpuHistory = null;
   public ArrayList<ProcessInfo> processes = null;
   /**
    * Stats of the processes kept by the previous scan, in the same order as previousPids and
    * lastProcesses; null until the first scan, so every CPU share of that first scan is 0.
    */
   public ArrayList<ProcStat> prevStats = null;
   public ArrayList<String> previousPids = null;
   /**
    * Pid keys kept by the current scan, added in the same order as the stats and infos lists.
    */
   public ArrayList<String> pids = null;
   /**
    * Unsorted copy of the last scan's results, so an index found in previousPids also selects the
    * matching entry here.
    */
   ArrayList<ProcessInfo> lastProcesses = null;
   CpuStat totalCpu = new CpuStat();
   /**
    * Only its total is written, at the end of each scan, as the baseline for the next scan's CPU
    * delta.
    */
   CpuStat prevTotalCpu = new CpuStat();
   private int cpuCount = 1;
   private int sampleLimit = 100;
   private String placeholderPid = "-1";
   /**
    * Reset for each process; set when its cmdline could not be read, which drops the process from
    * the scan.
    */
   private boolean noCmdline = true;
   private boolean includeProcess = true;
   /**
    * knownNames, cmdlines and namePids are parallel lists: they are added to together and
    * removed at the same index, so indexOf on one can be used on the others.
    */
   private ArrayList<String> knownNames = null;
   /**
    * Pid of the process that added each name, checked later to see whether that process still
    * exists.
    */
   private ArrayList<String> namePids = null;
   /**
    * The display name stored for each known name: the process's cmdline, or its stat name when the
    * cmdline reads "null".
    */
   private ArrayList<String> cmdlines = null;
   /**
    * statusPids, statusStats and statusRss are parallel per-pid lists; all three must be changed
    * together or lookups by pid return another process's values.
    */
   private ArrayList<String> statusPids = null;
   private ArrayList<ProcStat> statusStats = null;
   private ArrayList<String> statusRss = null;
   /**
    * Off by default, so processes owned by uid 0 are left out until setFlags enables them.
    */
   private boolean includeRoot;
   private boolean includeSystem = false;
   private boolean registered = false;
   Context context;
   // Drops the cached entries of a process once it has been killed
   private BroadcastReceiver killReceiver = new BroadcastReceiver() {
      @Override
      public final void onReceive(Context receiverContext, Intent intent) {
         Bundle extras = intent.getExtras();
         if (intent.getAction().equals("Process.KillApp")) {
            (new Thread(new Runnable() {
               @Override
               public final void run() {
                  // Waits for a scan under way, which walks the same lists
                  synchronized (ProcessMonitor.this) {
                     try {
                        // The PID extra must be an Integer; if it is missing or of another type,
                        // the exception is swallowed and the caches stay as they were.
                        String pid = ((Integer) extras.get("PID")).toString();
                        int statusIndex = statusPids.indexOf(pid);
                        if (statusIndex != -1) {
                           statusPids.remove(statusIndex);
                           statusRss.remove(statusIndex);
                           // The stat is read before its own removal, because its name is needed
                           // to find the matching entry in the name lists.
                           ProcStat killedStat = statusStats.get(statusIndex);
                           statusStats.remove(statusIndex);
                           int nameIndex = knownNames.indexOf(killedStat.procName);
                           if (nameIndex != -1) {
                              knownNames.remove(nameIndex);
                              cmdlines.remove(nameIndex);
                              namePids.remove(nameIndex);
                           }
                        }
                     } catch (Exception e) {
                     }
                  }
               }
            })).start();
         }
      }
   };

   /**
    * The lists are created before register is called, so the kill receiver never runs against null
    * lists.
    */
   public ProcessMonitor(Context context) {
      this.context = context;
      this.cpuCount = this.countCpus();
      this.knownNames = new ArrayList<>();
      this.cmdlines = new ArrayList<>();
      this.namePids = new ArrayList<>();
      this.statusPids = new ArrayList<>();
      this.statusStats = new ArrayList<>();
      this.statusRss = new ArrayList<>();
      this.register();
   }

   /**
    * Applies from the next collectProcesses call: includeRoot keeps uid 0 processes, and
    * includeSystem keeps processes whose cmdline contains "system" or a slash.
    */
   public final void setFlags(boolean includeRoot, boolean includeSystem) {
      this.includeRoot = includeRoot;
      this.includeSystem = includeSystem;
   }

   public final void register() {
      IntentFilter filter = new IntentFilter();
      filter.addAction("Process.KillApp");
      this.context.registerReceiver(this.killReceiver, filter);
      this.registered = true;
   }

   /**
    * Call only while registered, since unregisterReceiver throws IllegalArgumentException for a
    * receiver that is not registered.
    */
   public final void unregister() {
      this.context.unregisterReceiver(this.killReceiver);
      this.registered = false;
   }

   public final boolean isRegistered() {
      return this.registered;
   }

   /**
    * Returns the last scan's results in /proc listing order, unsorted; null before the first scan.
    */
   public final ArrayList<ProcessInfo> getProcesses() {
      return this.lastProcesses;
   }

   /**
    * Synchronized on this monitor, the same lock the kill receiver takes, so the caches are never
    * pruned in the middle of a scan.
    */
   public final synchronized ArrayList<ProcessInfo> collectProcesses(AppCatalog catalog) {
      ArrayList<ProcStat> stats = new ArrayList<>();
      ArrayList<ProcessInfo> infos = new ArrayList<>();
      this.pids = new ArrayList<>();

      try {
         this.totalCpu.timestamp = System.currentTimeMillis();
         // Only the first, aggregate line is read, every core summed. Worked example:
         // "cpu 100 20 300 4000" gives active 120, system 300, idle 4000 and total 4420.
         String[] cpuFields = readFileLine("/proc/stat").trim().split("[\\s]+");
         this.totalCpu.active = Long.parseLong(cpuFields[1]) + Long.parseLong(cpuFields[2]);
         this.totalCpu.idle = Long.parseLong(cpuFields[4]);
         this.totalCpu.system = Long.parseLong(cpuFields[3]);
         this.totalCpu.total = this.totalCpu.system + this.totalCpu.active + this.totalCpu.idle;
         // Keeps only directories whose names are all digits, that is, one directory per process.
         final class PidDirFilter implements FileFilter {
            @Override
            public final boolean accept(File file) {
               return Pattern.matches("[0-9]*", file.getName());
            }
         }

         // If /proc cannot be listed, pidDirs is null and reading its length throws into the outer
         // catch, so the list comes back empty and no baseline is updated.
         File[] pidDirs = new File("/proc/").listFiles(new PidDirFilter());
         boolean fullRead = false;
         int prevIndex = -1;
         int count = pidDirs.length;

         for (int index = 0; index < count; ++index) {
            File pidDir = pidDirs[index];

            try {
               this.noCmdline = false;
               // A null line means the process ended after the listing; it is skipped.
               String statLine = readFileLine(pidDir.getPath() + "/stat");
               if (statLine == null) {
                  continue;
               }

               // In the stat format, field 1 is the command name in parentheses, so procName and
               // the fallback cmdline keep those parentheses.
               String[] fields = statLine.trim().split("[\\s]+");
               ProcStat stat = new ProcStat();
               stat.pidText = fields[0];
               stat.pidKey = fields[0];
               stat.procName = fields[1];
               stat.cmdline = fields[1];
               stat.stateText = fields[2];
               stat.ppid = fields[3];
               String cmdline = "";

               // Processes with an empty cmdline, such as kernel threads, make readLine return
               // null; trim then throws, and cmdline keeps its empty literal.
               try {
                  cmdline = readFileLine(pidDir.getPath() + "/cmdline").trim();
               } catch (Exception e) {
               }

               // Reference comparison, true when the read above failed and cmdline is still the
               // literal it was set to.
               if (cmdline == "") {
                  this.noCmdline = true;
               }

               boolean include = true;
               // For example, "/system/bin/app" is dropped unless includeSystem is set, while
               // "com.example.app" is kept.
               if ((cmdline.indexOf("system") != -1 || cmdline.indexOf("/") != -1) && !this.includeSystem) {
                  include = false;
               }

               this.includeProcess = include;
               if (!this.noCmdline && this.includeProcess) {
                  boolean isNewName = true;
                  int nameIndex = this.knownNames.indexOf(stat.procName);
                  int statusIndex = this.statusPids.indexOf(stat.pidKey);
                  // A cached name is reused only if the status entry stored for this pid has the
                  // same name; otherwise a second entry for the name is appended, and indexOf
                  // keeps finding the first one.
                  if (nameIndex != -1 && statusIndex != -1) {
                     if (this.statusStats.get(statusIndex).procName.trim().equals(stat.procName.trim())) {
                        isNewName = false;
                        stat.cmdline = this.cmdlines.get(nameIndex);
                     }
                  } else {
                     if (nameIndex != -1 && statusIndex == -1) {
                        String oldPid = this.namePids.get(nameIndex);
                        // Forget the cached name once its process is gone
                        if (!AppUtils.fileExists("/proc/" + oldPid + "/stat")) {
                           this.knownNames.remove(nameIndex);
                           this.cmdlines.remove(nameIndex);
                           this.namePids.remove(nameIndex);
                           this.knownNames.remove(oldPid);
                           this.cmdlines.remove(oldPid);
                        }
                     }

                     // A status entry whose name is unknown is dropped, so readStatus reads that
                     // pid's status file again.
                     if (statusIndex != -1 && nameIndex == -1) {
                        this.statusPids.remove(statusIndex);
                        this.statusStats.remove(statusIndex);
                        this.statusRss.remove(statusIndex);
                     }
                  }

                  // The raw cmdline becomes the display name; the literal "null" falls back to the
                  // stat name.
                  if (isNewName) {
                     this.knownNames.add(stat.procName);
                     this.namePids.add(stat.pidKey);
                     stat.cmdline = cmdline;
                     if (stat.cmdline.equals("null")) {
                        stat.cmdline = fields[1];
                     }

                     this.cmdlines.add(stat.cmdline);
                  }
               }

               // Excluded and cmdline-less processes leave no entry in this scan, although the
               // name cache has already been updated.
               if (this.noCmdline || !this.includeProcess) {
                  continue;
               }

               stat.sampleTime = System.currentTimeMillis();
               // Zero-based fields 13 to 16 of stat are utime, stime, cutime and cstime, in clock
               // ticks.
               stat.utime = Long.parseLong(fields[13]);
               stat.stime = Long.parseLong(fields[14]);
               stat.cutime = Long.parseLong(fields[15]);
               stat.cstime = Long.parseLong(fields[16]);
               stat.cpuPercent = 0.0F;

               try {
                  // Zero-based field 23 of stat is the resident set size, passed as the key that
                  // decides whether the status file is read again.
                  fullRead = this.readStatus(stat.pidText, stat, fields[23]);
               } catch (Exception e) {
               }

               // The owner is known only once the status has been read
               if (stat.ownerId.equals("0") && !this.includeRoot) {
                  continue;
               }

               // prevStats is null only on the first scan, which leaves cpuPercent at 0 for every
               // process.
               if (this.prevStats != null) {
                  // The position in the previous scan, reused by buildCachedInfo to look up
                  // lastProcesses.
                  prevIndex = this.previousPids.indexOf(stat.pidKey);
                  if (prevIndex != -1) {
                     // CPU share of this process since the previous sample
                     try {
                        ProcStat previous = this.prevStats.get(prevIndex);
                        // The total already counts every core. Worked example: process ticks rise
                        // by 50 and the total rises by 400, giving 50 * 100 / 400 = 12.5%.
                        long current = stat.utime + stat.stime + stat.cutime + stat.cstime;
                        long before = previous.utime + previous.stime + previous.cutime + previous.cstime;
                        // A zero delta, from two scans within one tick, gives 0% rather than a
                        // division by zero.
                        long cpuDelta = this.totalCpu.total - this.prevTotalCpu.total;
                        if (cpuDelta > 0L) {
                           stat.cpuPercent = (current - before) * 100.0F / cpuDelta;
                        } else {
                           stat.cpuPercent = 0.0F;
                        }
                     } catch (Exception e) {
                     }
                  }
               }

               ProcessInfo info;
               // A fresh status read rebuilds the label and icon; otherwise they are copied from
               // this process's previous entry.
               if (fullRead) {
                  info = this.buildProcessInfo(stat, catalog);
               } else {
                  info = this.buildCachedInfo(stat, prevIndex);
               }

               stats.add(stat);
               this.pids.add(stat.pidKey);
               infos.add(info);
            } catch (Exception e) {
            }
         }

         this.prevTotalCpu.total = this.totalCpu.total;
         this.prevStats = stats;
         this.previousPids = this.pids;
         // The copy is taken before sorting, so lastProcesses keeps the same order as prevStats
         // and previousPids.
         this.lastProcesses = (ArrayList) infos.clone();
         // Sorts the returned list by falling CPU share; the copy above stays unsorted.
         Collections.sort(infos, new ProcessComparator());
      } catch (Exception e) {
      }

      return infos;
   }

   /**
    * Any exception leaves the remaining fields at their defaults. Memory example: "8192kB" becomes
    * 8192 / 1024 = "8.00Mo".
    */
   private ProcessInfo buildProcessInfo(ProcStat stat, AppCatalog catalog) {
      ProcessInfo info = new ProcessInfo();

      try {
         info.name = stat.cmdline;
         info.pid = Integer.valueOf(stat.pidKey);
         info.ppid = Integer.valueOf(stat.ppid);
         // String.format uses the default locale, so 12.5 becomes "12.50%" or "12,50%".
         info.cpuPercentText = String.format("%.2f%%", stat.cpuPercent);
         info.cpuPercent = stat.cpuPercent;
         info.vmRssText = stat.vmRssText;
         // The raw text set on the line above is replaced by its converted form.
         info.vmRssText = String.format("%.2fMo", Integer.parseInt(stat.vmRssText.replace("kB", "")) / 1024.0F);
         info.user = stat.ownerId;
         info.policy = 1;
         info.stateText = stat.stateText;
         info.runState = "1";
         info.vmSizeText = stat.vmSizeText;
         info.vmSizeDisplay = String.format("%.2fMo", Integer.parseInt(stat.vmSizeText.replace("kB", "")) / 1024.0F);
         info.vmDataDisplay = String.format("%.2fMo", Integer.parseInt(stat.vmDataText.replace("kB", "")) / 1024.0F);
         info.vmExeDisplay = String.format("%.2fMo", Integer.parseInt(stat.vmExeText.replace("kB", "")) / 1024.0F);
         info.vmHwmDisplay = String.format("%.2fMo", Integer.parseInt(stat.vmHwmText.replace("kB", "")) / 1024.0F);
         info.vmLckDisplay = String.format("%.2fMo", Integer.parseInt(stat.vmLckText.replace("kB", "")) / 1024.0F);
         info.vmLibDisplay = String.format("%.2fMo", Integer.parseInt(stat.vmLibText.replace("kB", "")) / 1024.0F);
         info.vmPeakDisplay = String.format("%.2fMo", Integer.parseInt(stat.vmPeakText.replace("kB", "")) / 1024.0F);
         info.vmRssDisplay = String.format("%.2fMo", Integer.parseInt(stat.vmRssText.replace("kB", "")) / 1024.0F);

         // This has its own try, because a status file without a VmSwap line leaves an empty
         // string, and parseInt would otherwise abort the name and icon lookup below.
         try {
            info.vmSwapDisplay = String.format("%.2fMo", Integer.parseInt(stat.vmSwapText.replace("kB", "")) / 1024.0F);
         } catch (Exception e) {
         }

         info.rawName = info.name;
         // Owner uid "0" shows as root and a name containing "system" as system; any other name is
         // looked up in the catalog by its raw cmdline, with a generic icon when the lookup finds
         // nothing.
         if (info.user.equals("0")) {
            info.user = "root";
            info.icon = this.context.getResources().getDrawable(R.drawable.root);
         } else if (info.name.indexOf("system") != -1) {
            info.icon = this.context.getResources().getDrawable(R.drawable.tux);
            info.user = "system";
         } else {
            AppCatalog.AppInfo appInfo = catalog.getAppInfo(info.rawName);
            if (appInfo != null) {
               info.icon = appInfo.icon;
               info.name = appInfo.label;
            } else {
               info.icon = this.context.getResources().getDrawable(R.drawable.android);
            }
         }
      } catch (Exception e) {
      }

      return info;
   }

   /**
    * previousIndex must point into lastProcesses, otherwise the first lookup throws and every
    * field stays at its default. Memory values are copied as raw text such as "8192kB", without
    * conversion to Mo.
    */
   private ProcessInfo buildCachedInfo(ProcStat stat, int previousIndex) {
      ProcessInfo info = new ProcessInfo();

      try {
         ProcessInfo previous = this.lastProcesses.get(previousIndex);
         info.name = previous.name;
         info.pid = Integer.valueOf(stat.pidKey);
         info.ppid = Integer.valueOf(stat.ppid);
         info.cpuPercentText = String.format("%.2f%%", stat.cpuPercent);
         info.cpuPercent = stat.cpuPercent;
         info.vmRssText = stat.vmRssText;
         info.user = stat.ownerId;
         info.policy = 1;
         info.stateText = stat.stateText;
         info.runState = "1";
         info.vmSizeText = stat.vmSizeText;
         info.vmSizeDisplay = stat.vmSizeText;
         info.vmDataDisplay = stat.vmDataText;
         info.vmExeDisplay = stat.vmExeText;
         info.vmHwmDisplay = stat.vmHwmText;
         info.vmLckDisplay = stat.vmLckText;
         info.vmLibDisplay = stat.vmLibText;
         info.vmPeakDisplay = stat.vmPeakText;
         info.vmRssDisplay = stat.vmRssText;
         info.vmSwapDisplay = stat.vmSwapText;
         info.rawName = previous.rawName;
         // Replaces the raw uid set above with the previous display owner, such as "root" or
         // "system".
         info.user = previous.user;
         info.icon = previous.icon;
      } catch (Exception e) {
      }

      return info;
   }

   /**
    * Counts the cores again on each call instead of returning the count taken by the constructor.
    */
   public final int getCpuCount() {
      return this.countCpus();
   }

   /**
    * Returns only the first line, or null if the file cannot be opened or read or is empty.
    */
   private static String readFileLine(String path) {
      String line = null;

      try {
         BufferedReader reader = new BufferedReader(new FileReader(new File(path)));
         try {
            line = reader.readLine();
         } finally {
            reader.close();
         }
      } catch (Exception e) {
      }

      return line;
   }

   /**
    * Value and unit are joined without a space, e.g. "VmRSS: 1234 kB" becomes "1234kB". Unknown
    * keys are ignored; a Vm line with fewer than three parts throws and is ignored.
    */
   private static void parseStatusLine(String[] parts, ProcStat stat) {
      try {
         if (parts[0].equals("VmPeak:")) {
            stat.vmPeakText = parts[1] + parts[2];
         } else if (parts[0].equals("VmData:")) {
            stat.vmDataText = parts[1] + parts[2];
         } else if (parts[0].equals("VmExe:")) {
            stat.vmExeText = parts[1] + parts[2];
         } else if (parts[0].equals("VmHWM:")) {
            stat.vmHwmText = parts[1] + parts[2];
         } else if (parts[0].equals("VmLck:")) {
            stat.vmLckText = parts[1] + parts[2];
         } else if (parts[0].equals("VmLib:")) {
            stat.vmLibText = parts[1] + parts[2];
         } else if (parts[0].equals("VmPTE:")) {
            stat.vmPteText = parts[1] + parts[2];
         } else if (parts[0].equals("VmRSS:")) {
            stat.vmRssText = parts[1] + parts[2];
         } else if (parts[0].equals("VmSize:")) {
            stat.vmSizeText = parts[1] + parts[2];
         } else if (parts[0].equals("VmStk:")) {
            stat.vmStkText = parts[1] + parts[2];
         } else if (parts[0].equals("VmSwap:")) {
            stat.vmSwapText = parts[1] + parts[2];
         } else if (parts[0].equals("Threads:")) {
            stat.threadsText = parts[1];
         } else if (parts[0].equals("Tgid:")) {
            stat.tgid = parts[1];
         } else if (parts[0].equals("PPid:")) {
            stat.ppid = parts[1];
         } else if (parts[0].equals("Uid:")) {
            stat.ownerId = parts[1];
         }
      } catch (Exception e) {
      }

   }

   // Reads /proc/<pid>/status, or copies the cached values when the entry for this key is known
   private boolean readStatus(String pid, ProcStat stat, String rssKey) {
      boolean fullRead = false;
      BufferedReader reader = null;

      try {
         File statusFile = new File("/proc/" + pid + "/status");
         int statusIndex = this.statusPids.indexOf(pid);
         if (statusIndex == -1 || this.statusRss.get(statusIndex) != rssKey) {
            fullRead = true;
         }

         if (fullRead) {
            // Every line goes to parseStatusLine, which matches on the key.
            reader = new BufferedReader(new FileReader(statusFile));
            String line;
            while ((line = reader.readLine()) != null) {
               parseStatusLine(line.split("[\\s]+"), stat);
            }
            // Replaces the existing entry or appends a new one, keeping the three status lists at
            // matching indices.
            if (statusIndex != -1) {
               this.statusStats.set(statusIndex, stat);
               this.statusRss.set(statusIndex, rssKey);
            } else {
               this.statusPids.add(pid);
               this.statusStats.add(stat);
               this.statusRss.add(rssKey);
            }
         } else {
            // On this path the cached stat supplies the parent, thread count and every Vm value.
            ProcStat cached = this.statusStats.get(statusIndex);
            stat.ppid = cached.ppid;
            stat.tgid = cached.tgid;
            stat.vmPeakText = cached.vmPeakText;
            stat.vmSizeText = cached.vmSizeText;
            stat.vmLckText = cached.vmLckText;
            stat.vmHwmText = cached.vmHwmText;
            stat.vmRssText = cached.vmRssText;
            stat.vmDataText = cached.vmDataText;
            stat.vmStkText = cached.vmStkText;
            stat.vmExeText = cached.vmExeText;
            stat.vmLibText = cached.vmLibText;
            stat.vmPteText = cached.vmPteText;
            stat.vmSwapText = cached.vmSwapText;
            stat.threadsText = cached.threadsText;
         }
      } catch (IOException e) {
      } finally {
         if (fullRead) {
            try {
               reader.close();
            } catch (IOException e) {
            }
         }

      }

      return fullRead;
   }

   public final ArrayList<CpuStat> getCpuStats() {
      // Prefilled with blank stats whose usagePercent is -100, so a core missing from /proc/stat
      // keeps that value.
      ArrayList<CpuStat> result = new ArrayList<>(this.cpuCount);

      for (int index = 0; index < this.cpuCount; ++index) {
         result.add(new CpuStat());
      }

      try {
         String[] lines = AppUtils.readFile("/proc/stat").trim().split("[\\n]+");

         for (int line = 1; line <= this.cpuCount; ++line) {
            String[] fields = lines[line].trim().split("[\\s]+");
            // Stops at the first line that is not a cpu line, which happens when fewer cores are
            // listed than were counted.
            if (fields[0].indexOf("cpu") == -1) {
               break;
            }

            CpuStat cpu = new CpuStat();
            // The core number comes from the line's name, so "cpu3" fills slot 3 whatever its line
            // position.
            int cpuIndex = Integer.valueOf(fields[0].replace("cpu", ""));
            cpu.active = Long.parseLong(fields[1]) + Long.parseLong(fields[2]);
            cpu.idle = Long.parseLong(fields[4]);
            cpu.system = Long.parseLong(fields[3]);
            // Every field from index 5 onward (iowait, irq, softirq, steal...) is added to system.
            if (fields.length > 5) {
               for (int field = 5; field < fields.length; ++field) {
                  cpu.system += Long.parseLong(fields[field]);
               }
            }

            cpu.timestamp = System.currentTimeMillis();
            // Unlike the aggregate total in collectProcesses, this total leaves idle out.
            cpu.total = cpu.system + cpu.active;
            if (this.cpuStats != null) {
               if (this.cpuStats.get(cpuIndex) != null) {
                  long idleDelta = cpu.idle - this.cpuStats.get(cpuIndex).idle;
                  // Busy delta plus idle delta. Worked example: busy ticks rise by 30 and idle by
                  // 70, so elapsed is 100 and usage is (100 - 70) * 100 / 100 = 30, using integer
                  // division.
                  long elapsed = cpu.total - this.cpuStats.get(cpuIndex).total + idleDelta;
                  if (elapsed != 0L) {
                     cpu.usagePercent = (elapsed - idleDelta) * 100L / elapsed;
                  } else {
                     cpu.usagePercent = 0L;
                  }
               } else {
                  // On the first call cpuStats is null and this branch is never reached, so
                  // usagePercent keeps -100.
                  cpu.usagePercent = 0L;
               }
            }

            result.set(cpuIndex, cpu);
         }

         this.cpuStats = result;
         return result;
      } catch (Exception e) {
      }

      return result;
   }

   /**
    * Counts the entries cpu0 to cpu9 under the sysfs cpu directory, since the pattern allows one
    * digit; any failure leaves the count at 1.
    */
   private int countCpus() {
      int count = 1;

      try {
         final class CpuDirFilter implements FileFilter {
            @Override
            public final boolean accept(File file) {
               return Pattern.matches("cpu[0-9]", file.getName());
            }
         }

         count = new File("/sys/devices/system/cpu/").listFiles(new CpuDirFilter()).length;
      } catch (Exception e) {
      }

      return count;
   }

   /**
    * Equal shares compare as 0, and Collections.sort is stable, so tied processes keep their /proc
    * order.
    */
   public final class ProcessComparator implements Comparator {
      @Override
      public final int compare(Object first, Object second) {
         return compareByCpu((ProcessInfo) first, (ProcessInfo) second);
      }

      // Sorts by descending CPU usage
      private static int compareByCpu(ProcessInfo first, ProcessInfo second) {
         try {
            if (second.cpuPercent < first.cpuPercent) {
               return -1;
            }

            if (second.cpuPercent > first.cpuPercent) {
               return 1;
            }
         } catch (Exception e) {
         }

         return 0;
      }
   }

   /**
    * A usagePercent of -100 marks a core with no previous sample to compare against.
    */
   public final class CpuStat {
      public long usagePercent = -100L;
      public long total = 0L;
      public long active = 0L;
      public long system = 0L;
      public long idle = 0L;
      public long steal = 0L;
      public long guest = 0L;
      public long timestamp = 0L;
   }

   /**
    * Raw per-process values for one scan; the memory fields hold value and unit together, such as
    * "1234kB".
    */
   public final class ProcStat {
      public String pidText = "";
      public String procName = "";
      public String cmdline = "";
      public String stateText = "";
      public String tgid = "";
      public String pidKey = "";
      public String ppid = "";
      public String ownerId = "";
      public float cpuPercent = 0.0F;
      public long niceValue = 0L;
      public long utime = 0L;
      public long stime = 0L;
      public long cutime = 0L;
      public long cstime = 0L;
      public long sampleTime = 0L;
      public String vmPeakText = "";
      public String vmSizeText = "";
      public String vmLckText = "";
      public String vmHwmText = "";
      public String vmDataText = "";
      public String vmRssText = "";
      public String vmStkText = "";
      public String vmExeText = "";
      public String vmLibText = "";
      public String vmPteText = "";
      public String vmSwapText = "";
      public String threadsText = "";
      public int weight = 1;
   }

   /**
    * One row of scan output, holding display strings built by buildProcessInfo or copied by
    * buildCachedInfo.
    */
   public final class ProcessInfo {
      public int priority = -1;
      public int nice = -1;
      public int threads = -1;
      public int state = -1;
      public int pid = -1;
      public int ppid = -1;
      public int policy = -1;
      public String cpuPercentText = "";
      public float cpuPercent = 0.0F;
      public String stateText = "";
      public String runState = "";
      public String vmSizeText = "";
      public String vmRssText = "";
      public String memoryNote = "";
      public String user = "";
      public String rawName = "";
      public String name = "";
      public String vmPeakDisplay = "";
      public String vmSizeDisplay = "";
      public String vmLckDisplay = "";
      public String vmHwmDisplay = "";
      public String vmDataDisplay = "";
      public String vmRssDisplay = "";
      public String vmPteText = "";
      public String vmExeDisplay = "";
      public String vmLibDisplay = "";
      public String extra = "";
      public String vmSwapDisplay = "";
      public String extraText = "";
      public Drawable icon;
   }
}
