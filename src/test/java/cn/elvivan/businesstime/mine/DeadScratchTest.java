// Throwaway check of issue 8 (account3), superseded by AccountJobsTest.oldMineScreensOpenWithTheirData: to be deleted by the lead.
