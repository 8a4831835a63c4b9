/*
 * Builds the whole single-activity Compose UI: a five-tab shell with a bottom navigation bar, a
 * lock screen gate and a set of modal dialogs. `VakilyarApp` reads every list, statistic and
 * calculator input from one `VakilyarViewModel` as lifecycle-aware state and sends each user
 * action back to it through callbacks. Which tab is showing lives in the ViewModel, while which
 * dialog is open and which hearing or case it edits live in local `remember` state. Every dialog
 * is hosted after the lock/content branch, so it is independent of the current tab and stays open
 * when the tab changes.
 */
package com.example

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.navigationBars
import androidx.compose.foundation.layout.statusBars
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Calculate
import androidx.compose.material.icons.filled.Dashboard
import androidx.compose.material.icons.filled.Event
import androidx.compose.material.icons.filled.Folder
import androidx.compose.material.icons.filled.Gavel
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.NavigationBar
import androidx.compose.material3.NavigationBarItem
import androidx.compose.material3.NavigationBarItemDefaults
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import com.example.data.model.HearingSession
import com.example.data.model.LawyerCase
import com.example.ui.screens.AddCaseDialog
import com.example.ui.screens.AddHearingDialog
import com.example.ui.screens.BackupRestoreDialog
import com.example.ui.screens.CasesScreen
import com.example.ui.screens.ClientSmsDialog
import com.example.ui.screens.DashboardScreen
import com.example.ui.screens.DeadlineCalculatorScreen
import com.example.ui.screens.DeadlinesScreen
import com.example.ui.screens.HearingDetailDialog
import com.example.ui.screens.HearingsScreen
import com.example.ui.screens.SecurityLockScreen
import com.example.ui.screens.SecuritySettingsDialog
import com.example.ui.theme.ImperialGold
import com.example.ui.theme.MidnightCard
import com.example.ui.theme.TextMutedSecondary
import com.example.ui.theme.VakilyarTheme
import com.example.ui.viewmodel.VakilyarViewModel
import com.example.util.SecurityManager

/**
 * Only entry point here; it sets the Compose content inside the app theme, and all state and
 * navigation are handled by `VakilyarApp`.
 */
class MainActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            VakilyarTheme {
                VakilyarApp()
            }
        }
    }
}

/**
 * Default `viewModel()` scopes the ViewModel to the hosting activity, so tab selection, search
 * text and calculator inputs survive configuration changes, unlike the local `remember` flags
 * below.
 */
@Composable
fun VakilyarApp(viewModel: VakilyarViewModel = viewModel()) {
    // `collectAsStateWithLifecycle` collects only while the lifecycle is at least STARTED, so
    // these flows are not collected while the app is in the background.
    val currentTab by viewModel.currentTab.collectAsStateWithLifecycle()
    val stats by viewModel.dashboardStats.collectAsStateWithLifecycle()
    val allHearings by viewModel.allHearings.collectAsStateWithLifecycle()
    val upcomingHearings by viewModel.upcomingHearings.collectAsStateWithLifecycle()
    val allDeadlines by viewModel.allDeadlines.collectAsStateWithLifecycle()
    val activeDeadlines by viewModel.activeDeadlines.collectAsStateWithLifecycle()
    // Only the Cases tab uses `filteredCases`; `allCases` is kept separately so the backup dialog
    // always gets every case regardless of the search text.
    val filteredCases by viewModel.filteredCases.collectAsStateWithLifecycle()
    val allCases by viewModel.allCases.collectAsStateWithLifecycle()
    val searchQuery by viewModel.searchQuery.collectAsStateWithLifecycle()

    // Android 13 notification permission launcher
    val context = LocalContext.current
    // Registered unconditionally because launcher registration must happen in composition, even on
    // API levels where it is never launched.
    val notificationPermissionLauncher = rememberLauncherForActivityResult(
        contract = ActivityResultContracts.RequestPermission(),
        onResult = { isGranted -> }
    )

    // Keyed on `Unit`, so the check runs once each time `VakilyarApp` enters composition, not on
    // every recomposition.
    LaunchedEffect(Unit) {
        // Below API 33, POST_NOTIFICATIONS is not a runtime permission, so no request is made
        // there.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.TIRAMISU) {
            val hasPermission = androidx.core.content.ContextCompat.checkSelfPermission(
                context,
                android.Manifest.permission.POST_NOTIFICATIONS
            ) == android.content.pm.PackageManager.PERMISSION_GRANTED
            if (!hasPermission) {
                notificationPermissionLauncher.launch(android.Manifest.permission.POST_NOTIFICATIONS)
            }
        }
    }

    // Calculator State
    val calcNoticeDate by viewModel.selectedNoticeDate.collectAsStateWithLifecycle()
    // Calculator inputs live in the ViewModel because the calculator screen leaves composition
    // whenever another tab is selected; keeping them there keeps the entered date, type and day
    // count when the user comes back to tab 4.
    val calcTypeIndex by viewModel.selectedDeadlineTypeIndex.collectAsStateWithLifecycle()
    val calcCustomDays by viewModel.customDaysCount.collectAsStateWithLifecycle()
    val calcResult by viewModel.calculatorResult.collectAsStateWithLifecycle()

    // Security Manager
    val securityManager = remember { SecurityManager(context) }
    // The initial value is read once per composition lifetime: with security enabled the app
    // starts locked. Because this is `remember` rather than `rememberSaveable`, recreating the
    // activity evaluates it again and locks again.
    var isAppLocked by remember { mutableStateOf(securityManager.isSecurityEnabled()) }

    // Dialog States
    var showAddHearingDialog by remember { mutableStateOf(false) }
    // A null `editingHearing` means the add-hearing dialog creates a new hearing; a non-null one
    // means it edits that hearing. `editingCase` follows the same rule for cases.
    var editingHearing by remember { mutableStateOf<HearingSession?>(null) }
    // Holds the hearing whose detail dialog is open; null means the dialog is closed.
    var selectedHearingForDetail by remember { mutableStateOf<HearingSession?>(null) }
    var showAddCaseDialog by remember { mutableStateOf(false) }
    var editingCase by remember { mutableStateOf<LawyerCase?>(null) }
    // Non-null opens the client SMS dialog for that hearing.
    var smsHearingSession by remember { mutableStateOf<HearingSession?>(null) }
    var showSecuritySettingsDialog by remember { mutableStateOf(false) }
    var showBackupRestoreDialog by remember { mutableStateOf(false) }

    // Handle Back button interception
    androidx.activity.compose.BackHandler(enabled = currentTab != 0 && !isAppLocked) {
        viewModel.setTab(0)
    }

    // `isSecurityEnabled()` is read again on every recomposition, so the lock screen shows only
    // while security is still enabled and the session flag is set. If security is turned off, the
    // main UI shows even if `isAppLocked` stayed true.
    if (securityManager.isSecurityEnabled() && isAppLocked) {
        SecurityLockScreen(
            securityManager = securityManager,
            onUnlockSuccess = { isAppLocked = false }
        )
    } else {
        // Status-bar insets are applied to the whole Scaffold and navigation-bar insets only to
        // the bottom bar. The content `paddingValues` then keeps screens clear of the bar.
        Scaffold(
            modifier = Modifier
                .fillMaxSize()
                .windowInsetsPadding(WindowInsets.statusBars),
            bottomBar = {
                NavigationBar(
                    modifier = Modifier.windowInsetsPadding(WindowInsets.navigationBars),
                    containerColor = MidnightCard,
                    contentColor = ImperialGold
                ) {
                    // Each item's index must match a branch of the `when` below: 0 dashboard, 1
                    // hearings, 2 deadlines, 3 cases, 4 calculator.
                    NavigationBarItem(
                        selected = currentTab == 0,
                        onClick = { viewModel.setTab(0) },
                        icon = { Icon(Icons.Default.Dashboard, contentDescription = "داشبورد") },
                        label = { Text("داشبورد", style = MaterialTheme.typography.labelSmall) },
                        colors = NavigationBarItemDefaults.colors(
                            indicatorColor = ImperialGold,
                            selectedIconColor = Color(0xFF1E1705),
                            selectedTextColor = ImperialGold,
                            unselectedIconColor = TextMutedSecondary,
                            unselectedTextColor = TextMutedSecondary
                        )
                    )
                    // Hearings tab, index 1; it shows `allHearings`, not only the upcoming ones.
                    NavigationBarItem(
                        selected = currentTab == 1,
                        onClick = { viewModel.setTab(1) },
                        icon = { Icon(Icons.Default.Gavel, contentDescription = "جلسات") },
                        label = { Text("جلسات", style = MaterialTheme.typography.labelSmall) },
                        colors = NavigationBarItemDefaults.colors(
                            indicatorColor = ImperialGold,
                            selectedIconColor = Color(0xFF1E1705),
                            selectedTextColor = ImperialGold,
                            unselectedIconColor = TextMutedSecondary,
                            unselectedTextColor = TextMutedSecondary
                        )
                    )
                    // Deadlines tab, index 2; it shows `allDeadlines`, including completed ones.
                    NavigationBarItem(
                        selected = currentTab == 2,
                        onClick = { viewModel.setTab(2) },
                        icon = { Icon(Icons.Default.Event, contentDescription = "مهلت‌ها") },
                        label = { Text("مهلت‌ها", style = MaterialTheme.typography.labelSmall) },
                        colors = NavigationBarItemDefaults.colors(
                            indicatorColor = ImperialGold,
                            selectedIconColor = Color(0xFF1E1705),
                            selectedTextColor = ImperialGold,
                            unselectedIconColor = TextMutedSecondary,
                            unselectedTextColor = TextMutedSecondary
                        )
                    )
                    // Cases tab, index 3.
                    NavigationBarItem(
                        selected = currentTab == 3,
                        onClick = { viewModel.setTab(3) },
                        icon = { Icon(Icons.Default.Folder, contentDescription = "پرونده‌ها") },
                        label = { Text("پرونده‌ها", style = MaterialTheme.typography.labelSmall) },
                        colors = NavigationBarItemDefaults.colors(
                            indicatorColor = ImperialGold,
                            selectedIconColor = Color(0xFF1E1705),
                            selectedTextColor = ImperialGold,
                            unselectedIconColor = TextMutedSecondary,
                            unselectedTextColor = TextMutedSecondary
                        )
                    )
                    // Calculator tab, index 4.
                    NavigationBarItem(
                        selected = currentTab == 4,
                        onClick = { viewModel.setTab(4) },
                        icon = { Icon(Icons.Default.Calculate, contentDescription = "محاسبه") },
                        label = { Text("محاسبه", style = MaterialTheme.typography.labelSmall) },
                        colors = NavigationBarItemDefaults.colors(
                            indicatorColor = ImperialGold,
                            selectedIconColor = Color(0xFF1E1705),
                            selectedTextColor = ImperialGold,
                            unselectedIconColor = TextMutedSecondary,
                            unselectedTextColor = TextMutedSecondary
                        )
                    )
                }
            }
        ) { paddingValues ->
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(paddingValues)
            ) {
                // A `currentTab` outside 0–4 matches no branch and leaves the content Box empty.
                when (currentTab) {
                    // The dashboard gets only upcoming hearings and active deadlines. Its shortcut
                    // callbacks change the tab through the ViewModel rather than opening screens
                    // directly.
                    0 -> DashboardScreen(
                        stats = stats,
                        upcomingHearings = upcomingHearings,
                        activeDeadlines = activeDeadlines,
                        onOpenHearingsTab = { viewModel.setTab(1) },
                        onOpenDeadlinesTab = { viewModel.setTab(2) },
                        onOpenCalculatorTab = { viewModel.setTab(4) },
                        onHearingClick = { hearing -> selectedHearingForDetail = hearing },
                        onAddHearingClick = {
                            editingHearing = null
                            showAddHearingDialog = true
                        },
                        onAddCaseClick = {
                            editingCase = null
                            showAddCaseDialog = true
                        },
                        onToggleDeadline = { id, completed -> viewModel.toggleDeadlineAction(id, completed) },
                        onOpenSecuritySettings = { showSecuritySettingsDialog = true },
                        onOpenBackupDialog = { showBackupRestoreDialog = true }
                    )
                    // Tapping a hearing opens the detail dialog, and the add callback clears
                    // `editingHearing` first so a stale edit target is never reused.
                    1 -> HearingsScreen(
                        hearings = allHearings,
                        onHearingClick = { hearing -> selectedHearingForDetail = hearing },
                        onAddNewHearing = {
                            editingHearing = null
                            showAddHearingDialog = true
                        },
                        onOpenSmsDialog = { hearing -> smsHearingSession = hearing }
                    )
                    // Toggling and deleting go straight to the ViewModel; this tab has no dialogs
                    // of its own.
                    2 -> DeadlinesScreen(
                        deadlines = allDeadlines,
                        onToggleDeadline = { id, completed -> viewModel.toggleDeadlineAction(id, completed) },
                        onDeleteDeadline = { deadline -> viewModel.deleteDeadline(deadline) },
                        onOpenCalculator = { viewModel.setTab(4) }
                    )
                    // Editing sets `editingCase` before opening the dialog, so the same dialog
                    // starts filled in. For example, tapping edit on a case sets it as the target,
                    // and saving then calls `updateCase` instead of `addCase`.
                    3 -> CasesScreen(
                        cases = filteredCases,
                        searchQuery = searchQuery,
                        onSearchQueryChange = { viewModel.updateSearchQuery(it) },
                        onAddCaseClick = {
                            editingCase = null
                            showAddCaseDialog = true
                        },
                        onEditCase = { lawyerCase ->
                            editingCase = lawyerCase
                            showAddCaseDialog = true
                        },
                        onDeleteCase = { lawyerCase -> viewModel.deleteCase(lawyerCase) }
                    )
                    // Every input change is sent to the ViewModel, and `calcResult` flows back
                    // from it. Saving adds the case number, client and notes to the current result
                    // to form a deadline record.
                    4 -> DeadlineCalculatorScreen(
                        noticeDateString = calcNoticeDate,
                        deadlineTypeIndex = calcTypeIndex,
                        customDaysString = calcCustomDays,
                        calculatorResult = calcResult,
                        onDateChange = { viewModel.setNoticeDate(it) },
                        onTypeChange = { viewModel.setDeadlineTypeIndex(it) },
                        onCustomDaysChange = { viewModel.setCustomDays(it) },
                        onSaveResultAsDeadline = { caseNum, client, notes -> 
                            viewModel.saveCalculatedDeadlineToDb(caseNum, client, notes)
                        }
                    )
                }
            }
        }
    }

    // DIALOGS UI HOST
    if (showAddHearingDialog) {
        // Both the dismiss and save paths clear the flag and `editingHearing`, so the next time
        // the dialog opens it starts in add mode unless a caller sets a target.
        AddHearingDialog(
            initialHearing = editingHearing,
            onDismissRequest = { 
                showAddHearingDialog = false
                editingHearing = null 
            },
            onSaveHearing = { hearing ->
                if (editingHearing == null) {
                    // Add versus update is decided by `editingHearing` at save time, not by
                    // anything in the returned `hearing`.
                    viewModel.addHearing(hearing)
                } else {
                    viewModel.updateHearing(hearing)
                }
                showAddHearingDialog = false
                editingHearing = null
            }
        )
    }

    // HEARING DETAIL ACTIONS DIALOG
    if (selectedHearingForDetail != null) {
        // Taking a snapshot gives every callback below the same hearing, even after
        // `selectedHearingForDetail` is set to null inside them.
        val currentHearing = selectedHearingForDetail!!
        // Edit closes this dialog and opens the add/edit dialog with the snapshot. Delete and
        // outcome recording each call the ViewModel, then close. Sending an SMS opens the SMS
        // dialog and leaves this one composed.
        HearingDetailDialog(
            hearing = currentHearing,
            onDismiss = { selectedHearingForDetail = null },
            onEditRequest = {
                selectedHearingForDetail = null
                editingHearing = currentHearing
                showAddHearingDialog = true
            },
            onDeleteRequest = {
                viewModel.deleteHearing(currentHearing)
                selectedHearingForDetail = null
            },
            onOutcomeRecorded = { outcomeText ->
                viewModel.recordHearingOutcome(currentHearing.id, outcomeText)
                selectedHearingForDetail = null
            },
            onSendClientSms = {
                smsHearingSession = currentHearing
            }
        )
    }

    // Mirrors the hearing dialog: `editingCase` decides add versus update, and both exit paths
    // reset it to null.
    if (showAddCaseDialog) {
        AddCaseDialog(
            initialCase = editingCase,
            onDismissRequest = { 
                showAddCaseDialog = false
                editingCase = null 
            },
            onSaveCase = { lawyerCase ->
                if (editingCase == null) {
                    // Reached from the dashboard or the Cases tab add buttons, which both clear
                    // `editingCase` first.
                    viewModel.addCase(lawyerCase)
                } else {
                    // Reached only through the Cases tab edit action, which sets `editingCase`.
                    viewModel.updateCase(lawyerCase)
                }
                showAddCaseDialog = false
                editingCase = null
            }
        )
    }

    // Can be opened from the Hearings tab or from the detail dialog. Closing it clears only
    // `smsHearingSession`, not the detail selection.
    if (smsHearingSession != null) {
        // Like `currentHearing`, this snapshot keeps the fields passed below consistent during
        // this composition.
        val session = smsHearingSession!!
        ClientSmsDialog(
            clientName = session.clientName,
            clientPhone = session.clientPhone,
            courtBranch = session.courtBranch,
            caseNumber = session.caseNumber,
            courtDate = session.courtDateShamsi,
            courtTime = session.courtTime,
            onDismissRequest = { smsHearingSession = null }
        )
    }

    // Lock now closes settings and sets `isAppLocked`. Because the gate above still requires
    // `isSecurityEnabled()`, this only shows the lock screen if security is enabled.
    if (showSecuritySettingsDialog) {
        SecuritySettingsDialog(
            securityManager = securityManager,
            onDismiss = { showSecuritySettingsDialog = false },
            onLockNow = {
                showSecuritySettingsDialog = false
                isAppLocked = true // Automatic immediate session lock
            }
        )
    }

    // Receives unfiltered cases plus all hearings and deadlines. Restoring passes the data and the
    // replace flag to the ViewModel without closing the dialog, so only `onDismiss` hides it.
    if (showBackupRestoreDialog) {
        BackupRestoreDialog(
            cases = allCases,
            hearings = allHearings,
            deadlines = allDeadlines,
            onDismiss = { showBackupRestoreDialog = false },
            onRestore = { backupData, replaceExisting ->
                viewModel.restoreBackup(backupData, replaceExisting)
            }
        )
    }
}
