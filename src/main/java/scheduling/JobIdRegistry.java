/*
 * Static record of which process allocated each job id, kept in a concurrent map so several
 * threads can read and write it. isForThisProcess compares a job's recorded owner with this
 * process's pid.
 */
package scheduling;

import android.os.Process;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 任务 id 的分配记录：id 与分配它的进程
 */
public final class JobIdRegistry {
    public static final Object lock = new Object();
    public static AtomicInteger counter;
    public static final int pid = Process.myPid();
    public static final Map<Integer, Integer> jobIdToPid = new ConcurrentHashMap<>();

    private JobIdRegistry() {
    }

    /**
     * 任务是否由本进程分配（未记录的任务视为本进程的）
     */
    public static boolean isForThisProcess(int jobId) {
        Integer owner = jobIdToPid.get(jobId);
        // An id recorded under another pid is rejected; an id never recorded counts as this
        // process's.
        return owner == null || owner == pid;
    }
}
